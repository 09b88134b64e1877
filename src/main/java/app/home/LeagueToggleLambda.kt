/*
 * Composable function object that passes its stored league, count, day, collapsed flag and toggle
 * callback to MatchSection when invoked.
 */
package app.home

import androidx.compose.runtime.Composable

class LeagueToggleLambda(
    val league: String,
    val matchCount: Int,
    val selectedDay: Int,
    val collapsed: Boolean,
    val onToggle: () -> Unit,
    val changed: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MatchSection(league, matchCount, selectedDay, collapsed, onToggle)
    }
}
