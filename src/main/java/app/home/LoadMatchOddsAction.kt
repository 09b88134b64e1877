/*
 * Builds one odds selection for a match from the screen's Compose state and saves it with
 * saveSelection on the IO dispatcher. The market decides which states feed the saved side,
 * direction and line.
 */
package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import app.data.Market
import app.data.saveSelection
import app.data.Match
import app.data.Period
import app.data.Side
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadMatchOddsAction(
    private val context: Context,
    private val match: Match,
    private val onFinished: () -> Unit,
    private val marketState: MutableState<Market>,
    private val outcomeState: MutableState<Side>,
    private val sideState: MutableState<Side>,
    private val bttsYesState: MutableState<Boolean>,
    private val overFlagState: MutableState<Boolean>,
    private val lineState: MutableState<Double>,
    private val periodState: MutableState<Period>,
    private val savingState: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // MatchResult uses the chosen outcome, Btts always uses Side.Total, and every other market
        // uses the side state.
        val side = if (marketState.value == Market.MatchResult) {
            outcomeState.value
        } else if (marketState.value == Market.Btts) {
            Side.Total
        } else {
            sideState.value
        }
        // Btts stores its yes/no answer as a direction: yes becomes Over and no becomes Under.
        // Every other market maps the over flag the same way.
        val direction = if (marketState.value == Market.Btts) {
            if (bttsYesState.value) Side.Over else Side.Under
        } else {
            if (overFlagState.value) Side.Over else Side.Under
        }
        // Btts and MatchResult have no user-chosen line, so 0.5 is saved for them. For example, a
        // Btts pick with lineState at 2.5 still saves 0.5.
        val line = if (marketState.value == Market.Btts || marketState.value == Market.MatchResult) 0.5 else lineState.value
        val market = marketState.value
        val period = periodState.value
        // Every value is read from state before this switch, so changes made to those states while
        // the save runs do not alter what is written.
        val success = withContext(Dispatchers.IO) {
            saveSelection(
                context,
                match,
                market,
                side,
                period,
                direction,
                line
            )
        }
        // Saving is cleared whether or not the save succeeded; onFinished runs only on success.
        savingState.value = false
        if (success) {
            onFinished()
        }
    }
}
