/*
 * Performs the first load of matches. It resets the list and raises the loading flag, then hands
 * every state and the owner scope to refreshMatches.
 */
package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class StartupLoader(
    private val matchesState: MutableState<Any?>,
    private val loadingState: MutableState<Any?>,
    private val selectedDateOffsetState: MutableState<Any?>,
    private val goalFlashesState: MutableState<Any?>,
    private val followedEntriesState: MutableState<Any?>,
    private val ownerScope: CoroutineScope,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Clearing first means no list from an earlier load stays visible while the refresh runs.
        matchesState.value = emptyList<Any?>()
        loadingState.value = true
        refreshMatches(
            matchesState,
            loadingState,
            selectedDateOffsetState,
            goalFlashesState,
            followedEntriesState,
            ownerScope,
            context,
        )
    }
}
