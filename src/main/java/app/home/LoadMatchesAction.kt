package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class LoadMatchesAction(
    private val context: Context,
    private val entriesState: MutableState<*>,
    private val idsState: MutableState<*>
) {
    /**
     * Fills entriesState with the user's follows and idsState with their match ids, through loadFavorites.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        loadFavorites(context, entriesState, idsState)
    }
}
