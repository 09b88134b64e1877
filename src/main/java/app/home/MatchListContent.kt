/*
 * Fills a lazy list with the tracked selections, one MatchListItem row per entry. The shared
 * states and scope are passed down so each row can read and change the list and the loading flag.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import app.tracking.TrackedSelection
import kotlinx.coroutines.CoroutineScope

class MatchListContent(
    private val itemsState: MutableState<List<TrackedSelection>>,
    private val openingItemState: MutableState<Any?>,
    private val scope: CoroutineScope,
    private val selectedMatchState: MutableState<Any?>,
    private val context: Context,
    private val isLoadingState: MutableState<Boolean>
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        val items = itemsState.value
        // Rows are keyed by id, so each row keeps its Compose state when items move or are
        // removed. Lazy lists reject duplicate keys, so ids must be unique.
        lazyListScope.items(items, key = { it.id }) { item ->
            MatchListItem(item, openingItemState, scope, selectedMatchState, context, itemsState, isLoadingState)
        }
    }
}
