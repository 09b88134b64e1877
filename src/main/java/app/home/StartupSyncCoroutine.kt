package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import app.tracking.TrackedSelection
import kotlinx.coroutines.CoroutineScope

class StartupSyncCoroutine(
    private val context: Context,
    private val dayOffset: MutableState<List<TrackedSelection>>,
    private val collapsed: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Reloads followed items using the shared day offset and collapsed state. The body is the same
     * as in RetrySyncCoroutine.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        fetchFollowedItems(context, dayOffset, collapsed)
    }
}
