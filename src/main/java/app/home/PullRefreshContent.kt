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

@Suppress("UNCHECKED_CAST")
class PullRefreshContent(
    val items: List<Any?>,
    val loadingState: MutableState<Any?>,
    val itemsState: MutableState<Any?>,
    val emptyState: MutableState<Any?>,
    val errorState: MutableState<Any?>,
    val messageState: MutableState<Any?>,
    val showGroupsState: MutableState<Any?>,
    val groups: ArrayList<Any?>,
    val title: String,
    val sectionsA: List<Any?>,
    val sectionsB: List<Any?>,
    val selectedState: MutableState<Any?>,
    val expandedState: MutableState<Any?>,
    val pinnedState: MutableState<Any?>,
    val scope: CoroutineScope,
    val sortState: MutableState<Any?>,
    val filterState: MutableState<Any?>,
    val context: Context,
    val searchState: MutableState<Any?>,
    val viewState: MutableState<Any?>,
    val otherSections: ArrayList<Any?>
) : @Composable (BoxScope) -> Unit {
    @Composable
    override fun invoke(boxScope: BoxScope) {
        // The spinner shows only while loading with nothing loaded yet. A refresh over existing
        // items keeps the list on screen. The && stops before the list cast when not loading.
        if (loadingState.value as Boolean && (itemsState.value as List<*>).isEmpty()) {
            Box(Modifier.fillMaxSize()) {
                CircularProgressIndicator(color = mutedColor)
            }
        } else if (items.isEmpty()) {
            // errorState goes through readInt, not a direct cast.
            EmptyState(emptyState.value as Boolean, readInt(errorState), messageState.value as String)
        } else {
            val showGroups = showGroupsState.value as Boolean
            // Both layouts share the same padding and spacing. The flag picks one flat list (sectionsB,
            // mode 0); otherwise otherSections gives the league sections (mode 1).
            if (showGroups) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp, 6.dp, 16.dp, 6.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    content = { MatchListBuilder(groups as ArrayList<Any>, title, sectionsA as List<Any>, sectionsB as List<Any>, selectedState as MutableState<Set<String>>, errorState as MutableState<Int>, expandedState as MutableState<Any>, pinnedState as MutableState<Any>, scope, sortState as MutableState<Boolean>, filterState as MutableState<Any>, context, searchState as MutableState<Any>, viewState as MutableState<Any>, 0)(this) }
                )
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp, 6.dp, 16.dp, 6.dp),
                    verticalArrangement = Arrangement.spacedBy(5.dp),
                    content = { MatchListBuilder(groups as ArrayList<Any>, title, sectionsA as List<Any>, otherSections as List<Any>, selectedState as MutableState<Set<String>>, errorState as MutableState<Int>, expandedState as MutableState<Any>, pinnedState as MutableState<Any>, scope, sortState as MutableState<Boolean>, filterState as MutableState<Any>, context, searchState as MutableState<Any>, viewState as MutableState<Any>, 1)(this) }
                )
            }
        }
    }
}
