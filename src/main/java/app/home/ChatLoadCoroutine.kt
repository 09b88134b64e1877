/*
 * Suspending block that, for the given user, runs a ChatEntryIoTask on the IO dispatcher for every
 * stored chat entry whose chatId equals the user's id, then refills the device id and chat name
 * states.
 */
package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import app.chat.ChatEntryIoTask
import app.chat.ChatEntryStore
import app.chat.UserInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatLoadCoroutine(
    private val context: Context,
    private val user: UserInfo,
    private val deviceIdState: MutableState<String?>,
    private val chatNameState: MutableState<String?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val entries = ChatEntryStore.loadEntries(context)
        val matchingEntries = entries.filter { it.chatId == user.id }
        for (entry in matchingEntries) {
            // Each task runs to completion before the next one starts, so the reload below comes
            // last.
            withContext(Dispatchers.IO, ChatEntryIoTask(context, entry.id))
        }
        loadChatNameAndDeviceId(context, deviceIdState, chatNameState)
    }
}
