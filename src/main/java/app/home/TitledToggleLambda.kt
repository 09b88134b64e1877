package app.home

import androidx.compose.runtime.MutableState
import app.home.sendChatMessage as sendMessage
import okhttp3.WebSocket

class InputActionHandler(
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(p0: Any?) {
        when (kind) {
            // keyboard send action: first holds the socket, second the message text
            0 -> {
                // Casts throw if second state holds null or a non-String; the text clears only
                // after sendMessage returns.
                sendMessage(firstState.value as WebSocket?, secondState.value as String)
                val value0 = ""
                secondState.value = value0
            }

            // name input: first holds the name, second the error
            else -> {
                val name = p0 as String
                // Names over 20 characters are dropped, leaving the previous name and error
                // unchanged.
                if (name.length <= 20) {
                    firstState.value = name
                    secondState.value = null
                }
            }
        }
    }
}
