/*
 * Runs the home screen's polling loop. Favorites are loaded once through the context into the
 * followed entries and ids states, and then match data is refreshed on a fixed five-second
 * cadence. The loop has no exit of its own and stops only when the surrounding coroutine is
 * cancelled, which the delay calls observe.
 */
package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PollingCoroutine(
    private val followedEntriesState: MutableState<Any?>,
    private val followedIdsState: MutableState<Any?>,
    private val selectedDateOffsetState: MutableState<Any?>,
    private val apiMatchesState: MutableState<Any?>,
    private val isLoadingState: MutableState<Any?>,
    private val goalFlashesState: MutableState<Any?>,
    private val ownerScope: CoroutineScope,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadFavorites(
            context = context,
            entries = followedEntriesState,
            ids = followedIdsState,
        )
        delay(5000L)
        // Refresh every 5 seconds while today (day offset 0) is selected
        while (true) {
            // Other day offsets skip the refresh but still sleep, so switching back to today
            // resumes refreshing within five seconds.
            if (readInt(selectedDateOffsetState) == 0) {
                refreshMatches(
                    apiMatchesState,
                    isLoadingState,
                    selectedDateOffsetState,
                    goalFlashesState,
                    followedEntriesState,
                    ownerScope,
                    context,
                )
            }
            delay(5000L)
        }
    }
}
