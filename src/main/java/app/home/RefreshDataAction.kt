package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class RefreshDataAction(
    private val context: Context,
    private val entriesState: MutableState<*>,
    private val idsState: MutableState<*>
) {
    /**
     * Same load as LoadMatchesAction, run again after the follows changed.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        loadFavorites(context, entriesState, idsState)
    }
}
