package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class StartupLoader(
    private val matchesState: MutableState<Any?>,
    private val loadingState: MutableState<Any?>,
    private val sessionState: MutableState<Any?>,
    private val balanceState: MutableState<Any?>,
    private val statusState: MutableState<Any?>,
    private val ownerScope: CoroutineScope,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The list is emptied and loading is set before the refresh, so earlier matches are not
        // shown while it runs.
        matchesState.value = emptyList<Any?>()
        loadingState.value = true
        // The refresh runs with ownerScope, not the scope passed in.
        refreshMatches(
            matchesState,
            loadingState,
            sessionState,
            balanceState,
            statusState,
            ownerScope,
            context,
        )
    }
}
