package app.home

import androidx.compose.runtime.Composable

class LeagueToggleLambda(
    val league: String,
    val matchCount: Int,
    val liveCount: Int,
    val expanded: Boolean,
    val onToggle: () -> Unit,
    val changed: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        MatchSection(league, matchCount, liveCount, expanded, onToggle)
    }
}
