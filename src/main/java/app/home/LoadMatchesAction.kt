package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class LoadMatchesAction(
    private val context: Context,
    private val matchesState: MutableState<List<Any?>>,
    private val loadingState: MutableState<Boolean>
) {
    /**
     * Fills matchesState through loadFavorites, with loadingState passed as the loading flag.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        MatchScreens.loadFavorites(context, matchesState, loadingState)
    }
}
