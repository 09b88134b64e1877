/*
 * Counts openings of a match screen and shows the shared interstitial ad on every fourth one. It
 * then loads the match details once, waits five seconds and polls match data every five seconds.
 * The counter lives in AppState.prefs, so it persists across screens. The loop never returns, so
 * the task ends only when its coroutine is cancelled.
 */
package app.home

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import app.core.AppState
import app.model.AdSettings
import app.data.Match
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class OpenCountAdTask(private val context: Context, private val match: Match, val detailsState: MutableState<Any?>, val matchState: MutableState<Any?>, val standingsState: MutableState<Any?>, val formState: MutableState<Any?>, val errorState: MutableState<Any?>, val periodState: MutableState<Any?>, val loadingState: MutableState<Any?>, val polledStandingsState: MutableState<Any?>) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        run {
            // If the context is not an Activity, or ads are disabled, counting is skipped and the
            // stored counter stays unchanged.
            val activity = context as? Activity
            if (activity != null && !AdSettings.adsDisabled.value) {
                val prefs = AppState.prefs
                // For example, a stored 3 becomes 4 here, which reaches the threshold.
                val count = prefs.getInt("match_open_count", 0) + 1

                val ad = AppState.interstitialAd

                // Sayaç 4'e ulaşınca reklam gösterilir ve sayaç sıfırlanır
                if (count >= 4 && ad != null) {
                    prefs.edit().putInt("match_open_count", 0).apply()
                    ad.show(activity)
                } else {
                    // With no ad loaded, the count keeps growing past 4 (5, 6, ...), so the first
                    // opening that finds an ad shows it.
                    prefs.edit().putInt("match_open_count", count).apply()
                }
            }
        }
        run {
            loadMatchDetails(match, detailsState, matchState, standingsState, formState, errorState, context, periodState, loadingState)
        };
        run {
            // This delay gives one full interval between the initial detail load and the first
            // poll.
            delay(5000L)
        }

        // Each delay is a cancellation point, so leaving the screen's coroutine scope stops
        // polling there.
        while (true) {
            loadMatchData(match, detailsState, polledStandingsState, matchState, errorState)
            delay(5000L) // 5 saniye
        }
    }
}
