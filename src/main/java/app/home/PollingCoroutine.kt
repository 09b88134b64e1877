package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PollingCoroutine(
    private val firstState: MutableState<Any?>,
    private val secondState: MutableState<Any?>,
    private val pollState: MutableState<Any?>,
    private val thirdState: MutableState<Any?>,
    private val fourthState: MutableState<Any?>,
    private val fifthState: MutableState<Any?>,
    private val ownerScope: CoroutineScope,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Favorites load once, before any polling.
        loadFavorites(
            context = context,
            entries = firstState,
            ids = secondState,
        )
        // The first refresh check comes 5 seconds after favorites load.
        delay(5000L)
        // Refresh every 5 seconds while the poll counter reads zero
        while (true) {
            if (readInt(pollState) == 0) {
                refreshMatches(
                    thirdState,
                    fourthState,
                    pollState,
                    fifthState,
                    firstState,
                    ownerScope,
                    context,
                )
            }
            // This wait follows every check, whether or not a refresh ran.
            delay(5000L)
        }
    }
}
