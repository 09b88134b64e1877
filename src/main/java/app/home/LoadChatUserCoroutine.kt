/*
 * Suspending block that loads a chat user by the reference's chatId, clears the lookup state and
 * stores the user only when one came back.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.chat.ChatUserApi
import app.chat.ChatUserRef
import app.chat.UserInfo
import kotlinx.coroutines.CoroutineScope

class LoadChatUserCoroutine(
    private val userRef: ChatUserRef,
    private val lookupState: MutableState<ChatUserRef?>,
    private val loadedUserState: MutableState<UserInfo?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val loaded = ChatUserApi.load(this.userRef.chatId)
        // Cleared before the null check, so a failed load still ends the lookup.
        this.lookupState.value = null
        if (loaded == null) return
        this.loadedUserState.value = loaded
    }
}
