/*
 * Click handler whose kind picks one of two jobs. Kind 0 appends the emoji in value to messageText
 * and sets showEmojiPicker to false. Any other kind checks a name and passes it to a save
 * function.
 */
package app.home

import androidx.compose.runtime.MutableState

class SelectionClickAction(
    val value: Any,
    val messageText: MutableState<Any?>,
    val showEmojiPicker: MutableState<Any?>,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val emoji = value as String
                messageText.value = (messageText.value as String) + emoji
                showEmojiPicker.value = false
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val save = value as (String) -> Unit
                val username = (messageText.value as String).trim()
                // Length is checked after trimming, so "  a " becomes "a" and fails. The error
                // text then goes into showEmojiPicker instead of save being called.
                if (username.length < 2) {
                    showEmojiPicker.value = "En az 2 karakter olmali"
                } else save(username)
            }
        }
    }
}
