package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class RefreshDataAction(
    private val context: Context,
    private val dataState: MutableState<List<Any?>>,
    private val refreshState: MutableState<Boolean>
) {
    /**
     * Same load as LoadMatchesAction, but refreshState is passed as the flag.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        MatchScreens.loadFavorites(context, dataState, refreshState)
    }
}
