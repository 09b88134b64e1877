package app.home

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class SectionToggleLambda(
    val expanded: Boolean,
    val matchCount: Int,
    val liveCount: Int,
    val onToggle: () -> Unit,
    val changed: Int
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, flags: Int) {
        // The `or 1` bit makes toggleSection run again instead of skipping.
        toggleSection(expanded, matchCount, liveCount, onToggle, composer, updateChangedFlags(changed or 1))
    }
}
