package app.home

import androidx.compose.runtime.MutableState
import app.data.Market
import app.data.Match
import app.data.FollowedMatch
import app.data.Period
import app.data.Side
class SelectionHandler(
    private val marketState: MutableState<Market>,
    private val periodState: MutableState<Period>,
    private val sideState: MutableState<Side>,
    private val lineState: MutableState<Double>,
    private val stats: FollowedMatch,
    private val match: Match
) : (Market) -> Unit {
    override fun invoke(market: Market) {
        // The market is stored first. The line is then the larger of a per-market floor and the
        // statistic plus 0.5: floor 1.5 and statistic 2.0 give 2.5.
        marketState.value = market
        // Lowest allowed line for the chosen market, raised above the computed statistic
        lineState.value = Math.max(
            when (market.ordinal) {
                // Floors are keyed by Market ordinal, so reordering the enum constants changes which
                // floor each market gets.
                0 -> 1.5
                1 -> 4.5
                2 -> 3.5
                3, 4, 5 -> 0.5
                else -> throw NoWhenBranchMatchedException()
            },
            FollowComposables.computeStatValue(market, periodState.value, sideState.value, match, stats) + 0.5
        )
    }
}
