/*
 * Composable function object that passes its stored collapsed flag, match count, day and toggle
 * callback to FavoritesHeader.
 */
package app.home

import androidx.compose.runtime.Composable

class SectionToggleLambda(
    val collapsed: Boolean,
    val matchCount: Int,
    val selectedDay: Int,
    val onToggle: () -> Unit,
    val changed: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        FavoritesHeader(collapsed, matchCount, selectedDay, onToggle)
    }
}
