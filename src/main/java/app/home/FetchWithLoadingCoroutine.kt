package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import app.model.Market
import app.model.Period
import app.model.Side

class FetchWithLoadingCoroutine(
    val loading: MutableState<Boolean>,
    val period: MutableState<Period>,
    val market: MutableState<Market>,
    val side: MutableState<Side>,
    val showStake: MutableState<Boolean>,
    val showTarget: MutableState<Side>,
    val scope: U6.e_2,
    val context: Context
) : suspend P6.D_2.() -> Unit {
    // Keeps the loading flag set while the refresh runs
    override suspend fun invoke(coroutineScope: P6.D_2) {
        // The flag is set before the suspending refresh so the loading state covers its whole run.
        loading.value = true
        refreshMatches(period, market, side, showStake, showTarget, scope, context)
        // This is not in a finally block, so the flag is cleared only when refreshMatches returns
        // normally.
        loading.value = false
    }
}
