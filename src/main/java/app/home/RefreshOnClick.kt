/*
 * A click handler that starts a refresh. Each call launches a new coroutine in the given scope,
 * which runs FetchWithLoadingCoroutine over the refresh, loading, match, day offset, flash and
 * follow states.
 */
package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RefreshOnClick(
    private val scope: CoroutineScope,
    private val isRefreshingState: MutableState<Boolean>,
    private val context: Context,
    private val matchesState: MutableState<List<Any?>>,
    private val isLoadingState: MutableState<Boolean>,
    private val dayOffsetState: MutableState<Int>,
    private val goalFlashesState: MutableState<Any?>,
    private val followedEntriesState: MutableState<Any?>
) : () -> Unit {
    override operator fun invoke() {
        scope.launch {
            // The launched coroutine's own scope is passed in as the argument.
            FetchWithLoadingCoroutine(
                isRefreshingState,
                matchesState,
                isLoadingState,
                dayOffsetState,
                goalFlashesState,
                followedEntriesState,
                scope,
                context
            )(this)
        }
    }
}
