package app.home

import androidx.compose.runtime.MutableState
import okhttp3.WebSocket

class InputActionHandler(
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val kind: Int
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            // keyboard send action: first holds the socket, second the message text
            0 -> {
                // Casts throw if second state holds null or a non-String; the text clears only
                // after sendChatMessage returns.
                sendChatMessage(firstState.value as WebSocket?, secondState.value as String)
                secondState.value = ""
            }

            // name input: first holds the name, second the error
            else -> {
                val name = value as String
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
