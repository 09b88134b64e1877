package app.chat

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import app.data.Backend
import app.home.ConfirmChatNameAction
import app.home.chatPrefs
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** The chat access prompt's switches for its dialog: kind 2 opens it, kinds 3 (dismiss) and 4 (signed in) close it. */
class DialogVisibilityAction(private val state: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        state.value = kind == 2
    }
}

/** Saves the confirmed chat name (kind 1, the only one the chat uses) and shows it. */
class SaveChatNameAction(
    private val prefs: SharedPreferences,
    kind: Int,
    private val name: MutableState<String?>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        prefs.edit().putString("chat_name", value).apply()
        name.value = value
    }
}

/** The keyboard's Done key on the name field: the same check and save as the confirm button. */
class ChatNameDoneAction(
    private val save: SaveChatNameAction,
    private val name: MutableState<String>,
    private val error: MutableState<String?>,
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) = ConfirmChatNameAction(save, name, error, 1)()
}

/** A chat user as the chat server knows it: the device's id, moderator or not. */
class UserInfo(val id: String, val isMod: Boolean)

/** A reference to a chat user by id, to be looked up. */
class ChatUserRef(val chatId: String)

/** The chat server's user lookup. */
object ChatUserApi {
    /** The user with this id, or null when the server knows none or cannot be reached. */
    suspend fun load(chatId: String): UserInfo? = withContext(Dispatchers.IO) {
        val body = Backend.request("GET", "/chat/user?id=" + URLEncoder.encode(chatId, "UTF-8")) ?: return@withContext null
        try {
            JSONObject(body).let { UserInfo(it.getString("id"), it.getBoolean("isMod")) }
        } catch (e: JSONException) {
            null
        }
    }
}

/** A message written while the room was not connected, kept until it is sent: chatId is the sender's device id. */
class ChatEntry(val id: String, val chatId: String, val text: String)

/** The outbox: messages written while the room was not connected (kept in the chat preferences). */
object ChatEntryStore {
    fun loadEntries(context: Context): List<ChatEntry> {
        val array = JSONArray(chatPrefs(context).getString("outbox", "[]"))
        return List(array.length()) { array.getJSONObject(it).let { json -> ChatEntry(json.getString("id"), json.getString("chat_id"), json.getString("text")) } }
    }

    fun add(context: Context, chatId: String, text: String) = save(context, loadEntries(context) + ChatEntry(UUID.randomUUID().toString(), chatId, text))

    fun remove(context: Context, id: String) = save(context, loadEntries(context).filter { it.id != id })

    private fun save(context: Context, entries: List<ChatEntry>) {
        val array = JSONArray(entries.map { JSONObject().put("id", it.id).put("chat_id", it.chatId).put("text", it.text) })
        chatPrefs(context).edit().putString("outbox", array.toString()).commit()
    }
}

/** Sends one outbox message to the room through the server (blocking, on IO); sent, it leaves the outbox. */
class ChatEntryIoTask(private val context: Context, private val entryId: String) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val entry = ChatEntryStore.loadEntries(context).firstOrNull { it.id == entryId } ?: return null
        val sent = Backend.request("POST", "/chat/send?device=" + URLEncoder.encode(entry.chatId, "UTF-8") + "&text=" + URLEncoder.encode(entry.text, "UTF-8"))
        if (sent != null) ChatEntryStore.remove(context, entryId)
        return sent
    }
}
