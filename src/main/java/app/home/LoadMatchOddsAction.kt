package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import app.data.Market
import app.data.FetchOdds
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
    private val totalState: MutableState<Side>,
    private val defaultLineState: MutableState<Side>,
    private val bttsFlagState: MutableState<Boolean>,
    private val overFlagState: MutableState<Boolean>,
    private val lineState: MutableState<Double>,
    private val oddsParamsState: MutableState<Period>,
    private val loadingState: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // MatchResult uses the chosen total, Market always uses Side.Total, and every other market
        // uses the default line state.
        val targetLine = if (marketState.value == Market.MatchResult) {
            totalState.value
        } else if (marketState.value == Market.Btts) {
            Side.Total
        } else {
            defaultLineState.value
        }
        // Market takes its side from its own flag; all other markets use the over flag.
        val side = if (marketState.value == Market.Btts) {
            if (bttsFlagState.value) Side.Over else Side.Under
        } else {
            if (overFlagState.value) Side.Over else Side.Under
        }
        // Market and MatchResult always fetch at 0.5; only other markets use the user's line.
        val line = if (marketState.value == Market.Btts || marketState.value == Market.MatchResult) 0.5 else lineState.value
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
