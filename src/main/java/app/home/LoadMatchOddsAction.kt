package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import app.data.Btts
import app.data.FetchOdds
import app.data.FilterOption
import app.data.Period
import app.data.Side
import app.data.Total
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadMatchOddsAction(
    private val context: Context,
    private val match: FilterOption,
    private val onFinished: () -> Unit,
    private val marketState: MutableState<Btts>,
    private val totalState: MutableState<Total>,
    private val defaultLineState: MutableState<Total>,
    private val bttsFlagState: MutableState<Boolean>,
    private val overFlagState: MutableState<Boolean>,
    private val lineState: MutableState<Double>,
    private val oddsParamsState: MutableState<Period>,
    private val loadingState: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // MatchResult uses the chosen total, Btts always uses Total.Total, and every other market
        // uses the default line state.
        val targetLine = if (marketState.value == Btts.MatchResult) {
            totalState.value
        } else if (marketState.value == Btts.Btts) {
            Total.Total
        } else {
            defaultLineState.value
        }
        // Btts takes its side from its own flag; all other markets use the over flag.
        val side = if (marketState.value == Btts.Btts) {
            if (bttsFlagState.value) Side.Over else Side.Under
        } else {
            if (overFlagState.value) Side.Over else Side.Under
        }
        // Btts and MatchResult always fetch at 0.5; only other markets use the user's line.
        val line = if (marketState.value == Btts.Btts || marketState.value == Btts.MatchResult) 0.5 else lineState.value
        val market = marketState.value
        val oddsParams = oddsParamsState.value
        // States are read before the switch, so the IO dispatcher receives fixed values.
        val success = withContext(Dispatchers.IO) {
            FetchOdds(
                context,
                match,
                market,
                targetLine,
                oddsParams,
                side,
                line
            )
        }
        // Loading is cleared whether or not the fetch succeeded; onFinished runs only on success.
        loadingState.value = false
        if (success) {
            onFinished()
        }
    }
}
