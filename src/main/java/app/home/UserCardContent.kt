package app.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class LeagueToggleLambda(
    val league: String,
    val matchCount: Int,
    val liveCount: Int,
    val expanded: Boolean,
    val onToggle: () -> Unit,
    val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // The lowest changed bit forces matchSection to recompose; incoming flags are ignored.
        matchSection(league, matchCount, liveCount, expanded, onToggle, composer, updateChangedFlags(changed or 1))
    }
}
