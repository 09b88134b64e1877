package app.home

import androidx.compose.runtime.Composable

class SectionToggleLambda(
    val expanded: Boolean,
    val matchCount: Int,
    val liveCount: Int,
    val onToggle: () -> Unit,
    val changed: Int
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        FavoritesHeader(expanded, matchCount, liveCount, onToggle)
    }
}
