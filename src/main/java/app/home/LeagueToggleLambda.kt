package app.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class TitledToggleLambda(
    val title: String,
    val matchCount: Int,
    val liveCount: Int,
    val expanded: Boolean,
    val highlighted: Boolean,
    val onToggle: () -> Unit,
    val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // Setting the lowest changed bit forces leagueHeader to recompose; the incoming flags
        // argument is unused.
        leagueHeader(title, matchCount, liveCount, expanded, highlighted, onToggle, composer, updateChangedFlags(changed or 1))
    }
}
