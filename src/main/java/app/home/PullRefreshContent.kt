/*
 * Chooses what the refresh box shows. It shows a progress spinner while a load runs with no
 * fetched matches, an empty-state message when nothing is visible, or a padded LazyColumn whose
 * rows MatchListBuilder adds. Every state arrives as an untyped MutableState holder and is cast
 * where it is used. Reading .value here makes this content recompose when those holders change.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Casts such as MutableState<Any?> to MutableState<Int> are erased at runtime, so they never fail
 * here. A wrong value type surfaces only where the builder reads it.
 */
@Suppress("UNCHECKED_CAST")
class PullRefreshContent(
    val visibleMatches: List<Any?>,
    val isLoadingState: MutableState<Any?>,
    val apiMatchesState: MutableState<Any?>,
    val showFollowingOnlyState: MutableState<Any?>,
    val selectedDateOffsetState: MutableState<Any?>,
    val searchQueryState: MutableState<Any?>,
    val showOneListState: MutableState<Any?>,
    val followedMatches: ArrayList<Any?>,
    val query: String,
    val sortedFollowed: List<Any?>,
    val sortedOthers: List<Any?>,
    val collapsedLeaguesState: MutableState<Any?>,
    val goalFlashesState: MutableState<Any?>,
    val pendingMatchState: MutableState<Any?>,
    val scope: CoroutineScope,
    val showLoginDialogState: MutableState<Any?>,
    val followedIdsState: MutableState<Any?>,
    val context: Context,
    val followedEntriesState: MutableState<Any?>,
    val followDialogMatchState: MutableState<Any?>,
    val leagueGroups: ArrayList<Any?>
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(boxScope: BoxScope) {
        // The && short-circuits, so the fetched list is read only while loading. For example,
        // loading with three matches already fetched skips the spinner, so a refresh keeps the
        // current rows. A null or non-Boolean loading value makes the cast throw.
        if (isLoadingState.value as Boolean && (apiMatchesState.value as List<*>).isEmpty()) {
            Box(Modifier.fillMaxSize()) {
                CircularProgressIndicator(color = liveColor)
            }
        } else if (visibleMatches.isEmpty()) {
            // selectedDateOffsetState goes through readInt, not a direct cast.
            EmptyState(showFollowingOnlyState.value as Boolean, readInt(selectedDateOffsetState), searchQueryState.value as String)
        } else {
            val showOneList = showOneListState.value as Boolean
            // Both layouts share the same padding and spacing. The flag picks one flat list (sortedOthers,
            // mode 0); otherwise leagueGroups gives the league sections (mode 1).
            if (showOneList) {
                // MatchListBuilder is constructed and then invoked with this LazyListScope, so its
                // rows are added inside the column.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp, 6.dp, 16.dp, 6.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    content = { MatchListBuilder(followedMatches as ArrayList<Any>, query, sortedFollowed as List<Any>, sortedOthers as List<Any>, collapsedLeaguesState as MutableState<Set<String>>, selectedDateOffsetState as MutableState<Int>, goalFlashesState as MutableState<Any>, pendingMatchState as MutableState<Any>, scope, showLoginDialogState as MutableState<Boolean>, followedIdsState as MutableState<Any>, context, followedEntriesState as MutableState<Any>, followDialogMatchState as MutableState<Any>, 0)(this) }
                )
            } else {
                // This is the same call as the flat branch, except that leagueGroups takes the
                // place of sortedOthers and the mode is 1. Both branches pass sortedFollowed.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp, 6.dp, 16.dp, 6.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    content = { MatchListBuilder(followedMatches as ArrayList<Any>, query, sortedFollowed as List<Any>, leagueGroups as List<Any>, collapsedLeaguesState as MutableState<Set<String>>, selectedDateOffsetState as MutableState<Int>, goalFlashesState as MutableState<Any>, pendingMatchState as MutableState<Any>, scope, showLoginDialogState as MutableState<Boolean>, followedIdsState as MutableState<Any>, context, followedEntriesState as MutableState<Any>, followDialogMatchState as MutableState<Any>, 1)(this) }
                )
            }
        }
    }
}
