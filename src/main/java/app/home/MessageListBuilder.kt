/*
 * Fills a lazy list with one MessageItem per chat message, keyed by message id so rows keep their
 * identity as the snapshot list changes. Each row's callbacks write shared state: a click selects
 * the message, a long press stores its sender for the context menu, and delete sends through
 * whichever socket is current at click time.
 */
package app.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import okhttp3.WebSocket

class MessageListBuilder(
    val messages: SnapshotStateList<ChatMessage>,
    val isMod: MutableState<Boolean>,
    val selectedMessageId: MutableState<String?>,
    val contextMenuUsername: MutableState<String?>,
    val webSocket: MutableState<WebSocket?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(messages, key = { it.id }) { message ->
            MessageItem(
                message = message,
                isMod = isMod.value,
                isSelected = message.id == selectedMessageId.value,
                onClick = { selectedMessageId.value = message.id },
                onLongClick = { contextMenuUsername.value = message.username },
                onDelete = { deleteMessage(webSocket.value, message.id) }
            )
        }
    }
}
