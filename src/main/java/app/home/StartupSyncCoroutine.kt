package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import app.tracking.TrackedSelection
import kotlinx.coroutines.CoroutineScope

class StartupSyncCoroutine(
    private val context: Context,
    private val items: MutableState<List<TrackedSelection>>,
    private val loading: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Reloads the followed items into items, then clears loading. The body is the same
     * as in RetrySyncCoroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        fetchFollowedItems(context, items, loading)
    }
}
