/*
 * Wraps one untyped argument as a composable lambda, and kind chooses which screen piece receives
 * it. The argument is cast to that piece's type: 0 goes to the login gate callback, 1 to the
 * timeline card, 2 to the stat row, and any other value to the empty follow state. A mismatched
 * type throws ClassCastException during composition.
 */
package app.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.auth.LoginGate
import app.model.StatItem
import app.model.Timeline

class ScreenLambda(private val arg: Any, val changed: Int, private val kind: Int) : @Composable () -> Unit {

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun invoke() {
        when(kind) {
            0 -> LoginGate.show(arg as () -> Unit)
            1 -> MatchDetailComponents.showEventsCard(arg as Timeline)
            2 -> MatchDetailComponents.showStatRow(arg as StatItem)
            else -> FollowComposables.EmptyFollowState(arg as Modifier)
        }
    }
}
