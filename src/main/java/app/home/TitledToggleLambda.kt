/*
 * Composable function object that hands its stored title, match and live counts, expanded and
 * highlighted flags, and toggle callback to LeagueHeader.
 */
package app.home

import androidx.compose.runtime.Composable

class TitledToggleLambda(
    val title: String,
    val matchCount: Int,
    val liveCount: Int,
    val expanded: Boolean,
    val highlighted: Boolean,
    val onToggle: () -> Unit,
    val changed: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        LeagueHeader(title, matchCount, liveCount, expanded, highlighted, onToggle)
    }
}
