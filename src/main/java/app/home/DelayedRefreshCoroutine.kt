/*
 * Runs one delayed refresh attempt. It clears refreshPending, then returns at once if no refresh
 * is wanted or one is already running. Otherwise it waits 5000 ms and passes all its states to
 * RefreshLogic.refresh. shouldRefresh is a shared Ref read both before and after the wait, so
 * clearing it during the delay cancels the refresh.
 */
package app.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.tracking.TrackedSelection
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class DelayedRefreshCoroutine(
    val shouldRefresh: Ref.BooleanRef,
    val refreshPending: MutableState<Boolean>,
    val refreshing: MutableState<Boolean>,
    val scope: CoroutineScope,
    val primaryText: String,
    val secondaryText: String,
    val entries: SnapshotStateList<TrackedSelection>,
    val counter: MutableIntState,
    val resultState: MutableState<*>,
    val errorState: MutableState<*>,
    val statusState: MutableState<*>
) {
    suspend fun run() {
        refreshPending.value = false
        if (!shouldRefresh.element || refreshing.value) return
        // waits five seconds, then refreshes if still requested
        delay(5000L)
        if (shouldRefresh.element) {
            RefreshLogic.refresh(scope, refreshPending, primaryText, secondaryText, shouldRefresh, entries, counter, resultState, errorState, refreshing, statusState)
        }
    }
}
