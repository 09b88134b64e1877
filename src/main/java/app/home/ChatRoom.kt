package app.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.ui.graphics.Color
import okhttp3.WebSocket
import org.json.JSONObject

/** Sends a chat message to the room over its socket; without a socket (not connected) nothing is sent. */
fun sendChatMessage(ws: WebSocket?, text: String) {
    ws?.send(JSONObject().put("type", "message").put("text", text).toString())
}

/** The emoji the chat's picker offers. */
object EmojiList {
    val items = listOf("⚽", "🔥", "👏", "😂", "😮", "😡", "🎯", "🏆", "🟨", "🟥", "👍", "👎")
}

/** The Telegram group card's colour and logo. */
val TelegramColor = Color(0xFF229ED9)

object DeleteIcons {
    val Telegram = Icons.AutoMirrored.Filled.Send
}
