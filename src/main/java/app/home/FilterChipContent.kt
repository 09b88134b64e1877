/*
 * Renders one match row of a lazy list. Given the item scope and an index, it looks up the match
 * and reads its followed flag and goal-flash flag from shared state holders. It then passes these
 * to MatchItem, together with a remembered toggle callback and a content lambda. The variant
 * decides which holder fills which role and whether item.league is passed.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.data.Match
import kotlinx.coroutines.CoroutineScope

// variant selects which item this content renders
class FilterChipContent(
    val items: List<Match>,
    val expandedState: MutableState<Any?>,
    val toggleState: MutableState<Any?>,
    val filtersState: MutableState<Any?>,
    val scope: CoroutineScope,
    val checkedState: MutableState<Any?>,
    val context: Context,
    val followedEntries: MutableState<Any?>,
    val followDialogMatch: MutableState<Any?>,
    val variant: Int
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * Takes the same values as the primary constructor, with scope listed before filtersState, and
     * forwards them unchanged to it.
     */
    constructor(
        items: List<Match>,
        expandedState: MutableState<Any?>,
        toggleState: MutableState<Any?>,
        scope: CoroutineScope,
        filtersState: MutableState<Any?>,
        checkedState: MutableState<Any?>,
        context: Context,
        followedEntries: MutableState<Any?>,
        followDialogMatch: MutableState<Any?>,
        variant: Int
    ) : this(items, expandedState, toggleState, filtersState, scope, checkedState, context, followedEntries, followDialogMatch, variant)

    @Composable
    override fun invoke(itemScope: LazyItemScope, itemIndex: Int) {
        // Variants 0 and 2 read expandedState as a Map and always pass true. Variant 1 and any
        // other variant read it as a Set of ids. A holder of any other type, or null, makes the cast
        // throw.
        when (variant) {
            // The number handed to ItemToggleLambda and ItemContentLambda is not the variant
            // itself: variant 0 passes 2, 1 passes 3, 2 passes 0, and any other variant passes 1.
            0 -> {
                // The index comes from the lazy list, and one outside items throws
                // IndexOutOfBoundsException.
                val item = items[itemIndex]
                // An id missing from the map yields null. A present value must be a Boolean or the
                // cast throws; for example, a map of item.id to true gives true.
                val goalFlash = (expandedState.value as Map<*, *>)[item.id] as Boolean?
                val onToggle = remember(item) { ItemToggleLambda(item, toggleState, 2) }
                MatchItem(item, true, goalFlash, null, onToggle, ItemContentLambda(item, scope, filtersState, checkedState, context, followedEntries, followDialogMatch, 2))
            }
            1 -> {
                val item = items[itemIndex]
                // The followed flag is whether the Set holds item.id. Variants 0 and 2 skip this
                // lookup.
                val isFollowed = (expandedState.value as Set<*>).contains(item.id)
                val goalFlash = (toggleState.value as Map<*, *>)[item.id] as Boolean?
                val onToggle = remember(item) { ItemToggleLambda(item, filtersState, 3) }
                MatchItem(item, isFollowed, goalFlash, null, onToggle, ItemContentLambda(item, scope, checkedState, expandedState, context, followedEntries, followDialogMatch, 3))
            }
            2 -> {
                val item = items[itemIndex]
                val goalFlash = (expandedState.value as Map<*, *>)[item.id] as Boolean?
                val onToggle = remember(item) { ItemToggleLambda(item, toggleState, 0) }
                // Variants 2 and 3 also pass item.league to MatchItem.
                MatchItem(item, true, goalFlash, item.league, onToggle, ItemContentLambda(item, scope, filtersState, checkedState, context, followedEntries, followDialogMatch, 0))
            }
            else -> {
                val item = items[itemIndex]
                val isFollowed = (expandedState.value as Set<*>).contains(item.id)
                val goalFlash = (toggleState.value as Map<*, *>)[item.id] as Boolean?
                val onToggle = remember(item) { ItemToggleLambda(item, filtersState, 1) }
                MatchItem(item, isFollowed, goalFlash, item.league, onToggle, ItemContentLambda(item, scope, checkedState, expandedState, context, followedEntries, followDialogMatch, 1))
            }
        }
    }
}
