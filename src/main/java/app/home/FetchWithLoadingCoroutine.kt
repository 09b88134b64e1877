package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class FetchWithLoadingCoroutine(
    val isRefreshing: MutableState<Boolean>,
    val matches: MutableState<*>,
    val isLoading: MutableState<*>,
    val dayOffset: MutableState<*>,
    val goals: MutableState<*>,
    val follows: MutableState<*>,
    val scope: CoroutineScope,
    val context: Context
) : suspend (CoroutineScope) -> Unit {
    // Keeps the refreshing flag set while the refresh runs
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The flag is set before the suspending refresh so the refreshing state covers its whole run.
        isRefreshing.value = true
        try {
            refreshMatches(matches, isLoading, dayOffset, goals, follows, scope, context)
        } finally {
            // Cleared however the refresh ends: normally, by an error or by cancellation.
            isRefreshing.value = false
        }
    }
}
