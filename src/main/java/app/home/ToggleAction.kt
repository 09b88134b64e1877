package app.home

import androidx.compose.runtime.MutableState
import app.data.UserProfileStore

private class ToggleAction(
    private val kind: Int,
    private val first: MutableState<Any?>,
    private val second: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                sendChatMessage(
                    first.value as g7.z_2,
                    second.value as String,
                )
                // The input is cleared only after sendChatMessage returns; if that call throws,
                // the text is kept.
                second.value = ""
            }

            // Sets second to false only when first is false; otherwise nothing changes.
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
                // Only one of the two states is set; neither is ever reset here.
                if (UserProfileStore.isLoggedIn()) {
                    first.value = true
                } else {
                    second.value = true
                }
            }
        }
    }
}
