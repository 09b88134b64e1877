/*
 * Fills a LazyListScope with the home match list in one of two layouts, chosen by mode. Both
 * layouts start with a favorites header and pinned rows, but only when pinnedMatches is non-empty.
 * Mode 0 then lists timeSorted as flat rows. Any other mode treats timeSorted as (code, items)
 * pairs and emits a header and rows for each group. Collapse state lives in the shared collapsed
 * set, and every row receives the same shared states, scope and context.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class MatchListBuilder(
    private val pinnedMatches: ArrayList<Any>,
    private val query: String,
    private val pinnedSorted: List<Any>,
    private val timeSorted: List<Any>,
    private val collapsed: MutableState<Set<String>>,
    private val dayOffset: MutableState<Int>,
    private val goalFlashes: MutableState<Any>,
    private val selected: MutableState<Any>,
    private val scope: CoroutineScope,
    private val showingLogin: MutableState<Boolean>,
    private val followedIds: MutableState<Any>,
    private val context: Context,
    private val followedEntries: MutableState<Any>,
    private val followDialogMatch: MutableState<Any>,
    private val mode: Int,
) : (Any?) -> Any {
    override fun invoke(listScope: Any?): Any {
        // The cast throws ClassCastException if anything other than a LazyListScope is passed in.
        val lazyScope = listScope as LazyListScope
        // Mode 0 is the flat layout, and any other value selects the grouped one.
        if (mode == 0) {
            if (pinnedMatches.isNotEmpty()) {
                // The fixed fav_header key is emitted once per invocation, because only one branch
                // runs.
                lazyScope.item(key = "fav_header") {
                    FavoritesHeaderItem(pinnedMatches, collapsed, dayOffset, 0)
                }
                // While searching, pinned rows stay visible even if the favorites group is collapsed
                if (!collapsed.value.contains("__favorites__") || query.isNotEmpty()) {
                    val pinnedCount = pinnedSorted.size
                    lazyScope.items(
                        count = pinnedCount,
                        key = IndexedItemAdapter(3, ValueMapper(3), pinnedSorted),
                        contentType = { null },
                    ) { idx ->
                        MatchRowItem(
                            pinnedSorted[idx], goalFlashes, selected, scope, showingLogin,
                            followedIds, context, followedEntries, followDialogMatch,
                        )
                    }
                }
            }
            // Rows are read by index through elementAt, so the count and the lookups must both
            // refer to this same timeSorted list.
            val matchCount = timeSorted.count()
            lazyScope.items(
                count = matchCount,
                key = IndexedItemAdapter(4, ValueMapper(4), timeSorted),
                contentType = { null },
            ) { idx ->
                MatchRowItem(
                    timeSorted.elementAt(idx), goalFlashes, selected, scope, showingLogin,
                    followedIds, context, followedEntries, followDialogMatch,
                )
            }
        } else {
            if (pinnedMatches.isNotEmpty()) {
                lazyScope.item(key = "fav_header") {
                    FavoritesHeaderItem(pinnedMatches, collapsed, dayOffset, 1)
                }
                // While searching, pinned rows stay visible even if the favorites group is collapsed
                if (!collapsed.value.contains("__favorites__") || query.isNotEmpty()) {
                    val pinnedCount = pinnedSorted.size
                    lazyScope.items(
                        count = pinnedCount,
                        key = IndexedItemAdapter(1, ValueMapper(1), pinnedSorted),
                        contentType = { null },
                    ) { idx ->
                        MatchRowItem(
                            pinnedSorted[idx], goalFlashes, selected, scope, showingLogin,
                            followedIds, context, followedEntries, followDialogMatch,
                        )
                    }
                }
            }
            timeSorted.forEach { kvPair ->
                val (code, items) = kvPair as Pair<String, List<Any>>
                // The h_ prefix keeps header keys apart from fav_header; for example, code TR
                // gives h_TR. A repeated code would produce duplicate keys, which lazy lists
                // reject.
                val headerKey = "h_" + code
                lazyScope.item(key = headerKey) {
                    SectionHeader(code, items, dayOffset, collapsed)
                }
                // Groups collapse under their own code rather than the favorites id, and a
                // non-empty query still overrides the collapse.
                if (!collapsed.value.contains(code) || query.isNotEmpty()) {
                    val itemCount = items.size
                    lazyScope.items(
                        count = itemCount,
                        key = IndexedItemAdapter(2, ValueMapper(2), items),
                        contentType = { null },
                    ) { idx ->
                        MatchRowItem(
                            items[idx], goalFlashes, selected, scope, showingLogin,
                            followedIds, context, followedEntries, followDialogMatch,
                        )
                    }
                }
            }
        }
        // The result is always Unit, because the builder acts only by adding items to the scope.
        return kotlin.Unit
    }
}
