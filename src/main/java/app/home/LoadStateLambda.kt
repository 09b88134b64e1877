package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import app.data.SearchRequest
import app.data.loadData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs loadData on the IO dispatcher, then refreshes followed items in the caller's context.
 */
suspend fun loadState(context: Context, request: SearchRequest, firstState: MutableState<Any?>, secondState: MutableState<Any?>) {
    withContext(Dispatchers.IO) {
        loadData(context, request.query)
    }
    // Skipped if loadData throws.
    FollowComposables.fetchFollowedItems(context, firstState, secondState)
}
