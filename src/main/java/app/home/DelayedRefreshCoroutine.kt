package app.home

class DelayedRefreshCoroutine(
    val shouldRefresh: kotlin.jvm.internal.w_2,
    val refreshPending: U.a0_2<Boolean>,
    val refreshing: U.a0_2<Boolean>,
    val scope: P6.D_2,
    val primaryText: String,
    val secondaryText: String,
    val entries: e0.q_2,
    val counter: U.f0_2,
    val resultState: U.a0_2<*>,
    val errorState: U.a0_2<*>,
    val statusState: U.a0_2<*>
) {
    /**
     * Clears the pending flag first. Returns at once when no refresh is wanted or one is already
     * running.
     */
    suspend fun run() {
        refreshPending.value = false
        if (!shouldRefresh.x || refreshing.value) return
        // waits five seconds, then refreshes if still requested
        P6.F_2.k(5000L)
        // shouldRefresh is checked again after the wait, since it can be cleared during those 5000
        // ms.
        if (shouldRefresh.x) {
            RefreshLogic.refresh(scope, refreshPending, primaryText, secondaryText, shouldRefresh, entries, counter, resultState, errorState, refreshing, statusState)
        }
    }
}
