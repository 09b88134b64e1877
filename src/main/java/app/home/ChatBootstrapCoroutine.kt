/*
 * Suspending block that, when run, refills the device id and chat name states through
 * loadChatNameAndDeviceId; the scope it is given goes unused.
 */
package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ChatBootstrapCoroutine(
    private val context: Context,
    private val deviceIdState: MutableState<String?>,
    private val chatNameState: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        loadChatNameAndDeviceId(
            this.context,
            this.deviceIdState,
            this.chatNameState
        )
    }
}
