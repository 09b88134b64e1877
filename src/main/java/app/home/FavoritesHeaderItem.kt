/*
 * Reads the favorites collapse flag, the pinned-match count and the day offset from shared state,
 * then passes them with a toggle callback to favoritesSection.
 */
package app.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

@Composable
fun LazyItemScope.FavoritesHeaderItem(
    matches: List<Any>,
    collapsed: MutableState<Set<String>>,
    dayOffset: MutableState<Int>,
    kind: Int,
) {
    val isCollapsed = collapsed.value.contains("__favorites__")
    val count = matches.size
    val day = dayOffset.value
    // remember keeps one lambda across recompositions, which calls toggleId on the shared
    // collapsed set with the favorites id.
    val toggle = remember { { collapsed.toggleId("__favorites__") } }
    favoritesSection(isCollapsed, count, day, toggle)
}
