package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import app.data.SearchRequest
import app.data.followSearch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs followSearch on the IO dispatcher, then refreshes followed items in the caller's context.
 */
suspend fun loadState(context: Context, request: SearchRequest, items: MutableState<Any?>, loading: MutableState<Any?>) {
    withContext(Dispatchers.IO) {
        followSearch(context, request.query)
    }
    // Skipped if followSearch throws.
    FollowComposables.fetchFollowedItems(context, items, loading)
}
