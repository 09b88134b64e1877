/*
 * Builds the home screen body as a column: a header row with the search field and an options menu,
 * a date strip, an optional following-only filter, a pull-to-refresh area holding the match
 * sections, and a bottom banner. Every control writes straight into a MutableState it was given.
 * Those states are the ones passed on to refreshContent and MatchSectionHost, so a change made in
 * the header reaches the list through the caller's recomposition. The refresh area takes the
 * column's remaining height, which keeps the header above it and the banner at the bottom.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.common.BottomBanner
import app.data.FollowedMatch
import app.data.Match
import kotlinx.coroutines.CoroutineScope

/**
 * The opt-in is needed because PullToRefreshBox is marked experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchHeaderContent(
    padding: PaddingValues,
    followingOnly: Boolean,
    searchQuery: MutableState<String>,
    menuOpen: MutableState<Boolean>,
    showOneList: MutableState<Boolean>,
    selectedDateOffset: MutableState<Int>,
    followedIds: MutableState<Set<String>>,
    showFollowingOnly: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
    apiMatches: MutableState<List<Match>>,
    isLoading: MutableState<Boolean>,
    goalFlashes: MutableState<Map<String, Boolean>>,
    followedEntries: MutableState<List<FollowedMatch>>,
    visibleMatches: List<Match>,
    followedMatches: List<Match>,
    query: String,
    sortedFollowed: List<Match>,
    sortedOthers: List<Match>,
    collapsedLeagues: MutableState<Set<String>>,
    pendingMatch: MutableState<Match?>,
    showLoginDialog: MutableState<Boolean>,
    followDialogMatch: MutableState<Match?>,
    leagueGroups: List<Pair<String, List<Match>>>
) {
    // The scaffold padding is applied once here, so every child sits inside it.
    Column(modifier = Modifier.fillMaxSize().padding(padding)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The field is controlled: it always shows searchQuery.value, and each edit writes
            // back into that state. weight(1f) gives it the row width left after the 4dp spacer
            // and the 36dp menu button.
            SearchField(searchQuery.value, { searchQuery.value = it }, Modifier.weight(1f))
            Spacer(Modifier.width(4.dp))
            // Menu button with its dropdown anchored to the same box
            Box {
                // The button only opens the menu; closing is left to the menu's dismiss callback.
                IconButton(onClick = { menuOpen.value = true }, modifier = Modifier.size(36.dp)) {
                    menuButtonIcon()
                }
                // The menu's open flag is `menuOpen`: the button sets it true and dismissing sets
                // it false. OptionMenuContent receives the same state.
                DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                    // OptionMenuContent's result is invoked with the DropdownMenu's ColumnScope as
                    // this, so whatever it emits is laid out inside the menu's column.
                    OptionMenuContent(showOneList.asAny(), menuOpen.asAny(), 1)(this)
                }
            }
        }
        // The strip receives the offset as a plain Int. Changes reach selectedDateOffset only
        // through the StateSetter built over that same state, and refreshContent and
        // MatchSectionHost also read that state.
        DateStrip(selectedDateOffset.value, StateSetter(2, selectedDateOffset.asAny()))
        // Hidden on a following-only screen or when no ids are followed. An empty set never shows
        // the filter.
        if (!followingOnly && followedIds.value.isNotEmpty()) {
            FavoritesFilter(showFollowingOnly.value) {
                // Each click flips the following-only filter, so a second click undoes what the
                // first did.
                showFollowingOnly.value = !showFollowingOnly.value
            }
        }
        // The spinner stays visible while isRefreshing.value is true. refreshContent receives that same
        // state. weight(1f) lets this area fill the height between the header and the banner.
        PullToRefreshBox(
            isRefreshing = isRefreshing.value,
            onRefresh = {
                refreshContent(scope, isRefreshing, context, apiMatches, isLoading, selectedDateOffset, goalFlashes, followedEntries)
            },
            modifier = Modifier.weight(1f).fillMaxWidth()
        ) {
            // MatchSectionHost gets both the caller's derived lists and the states they came from.
            // The lists reflect the states as they were when the caller last composed, so they
            // refresh after any state change causes recomposition.
            MatchSectionHost(
                visibleMatches = visibleMatches,
                isLoading = isLoading,
                apiMatches = apiMatches,
                showFollowingOnly = showFollowingOnly,
                selectedDateOffset = selectedDateOffset,
                searchQuery = searchQuery,
                showOneList = showOneList,
                followedMatches = followedMatches,
                query = query,
                sortedFollowed = sortedFollowed,
                sortedOthers = sortedOthers,
                collapsedLeagues = collapsedLeagues,
                goalFlashes = goalFlashes,
                pendingMatch = pendingMatch,
                scope = scope,
                showLoginDialog = showLoginDialog,
                followedIds = followedIds,
                context = context,
                followedEntries = followedEntries,
                followDialogMatch = followDialogMatch,
                leagueGroups = leagueGroups
            )
        }
        // Coming after the weighted refresh area, the banner keeps its own height and stays below
        // the list.
        BottomBanner()
    }
}
