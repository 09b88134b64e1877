/*
 * Sets pairs of Compose flags in response to taps, with kind choosing the action. Kind 0 instead
 * sends the chat text held in second over the socket held in first.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.data.UserProfileStore
import okhttp3.WebSocket

class ToggleAction(
    private val kind: Int,
    private val first: MutableState<Any?>,
    private val second: MutableState<Any?>,
) : () -> Unit {
    /** The account menu's dialog switches (kinds 2 and 3): the two states, then the kind. */
    constructor(first: MutableState<*>, second: MutableState<*>, kind: Int) : this(kind, first.asAny(), second.asAny())

    override fun invoke() {
        when (kind) {
            0 -> {
                sendChatMessage(
                    first.value as WebSocket?,
                    second.value as String,
                )
                // The input is emptied only after sendChatMessage returns, so the call receives
                // the text as typed.
                second.value = ""
            }

            // Sets second to false only when first is false; when first is true, nothing changes.
            1 -> if (first.value as Boolean) Unit else second.value = false
            2 -> {
                first.value = false
                second.value = true
            }

            3 -> {
                first.value = false
                second.value = true
            }

            4 -> {
                first.value = false
                second.value = false
            }

            5 -> {
                first.value = true
                second.value = false
            }

            else -> {
                // Kinds above 5 open first for a logged-in user and second otherwise, never both
                // at once.
                if (UserProfileStore.isLoggedIn()) {
                    first.value = true
                } else {
                    second.value = true
                }
            }
        }
    }
}
