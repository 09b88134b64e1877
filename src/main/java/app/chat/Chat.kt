package app.chat

import android.content.SharedPreferences
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import app.data.Backend
import app.home.ConfirmChatNameAction
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/** The chat names the signed-in profile by this name too. */
typealias UserProfileStore = app.data.UserProfileStore

/** The chat access prompt's switches for its dialog: kind 2 opens it, kinds 3 (dismiss) and 4 (signed in) close it. */
class DialogVisibilityAction(private val state: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        state.value = kind == 2
    }
}

/** Saves the confirmed chat name (kind 1, the only one the chat uses) and shows it. */
class SaveChatNameAction(
    private val prefs: SharedPreferences,
    private val kind: Int,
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

/** A chat user as the chat server knows it: the device's id, its chat name, moderator or not. */
class UserInfo(val id: String, val name: String, val isMod: Boolean)

/** A reference to a chat user by id, to be looked up. */
class ChatUserRef(val chat_id: String)
typealias FilterOption = ChatUserRef

/** The chat server's user lookup. */
object BuildConfig {
    /** The user with this id, or null when the server knows none or cannot be reached. */
    suspend fun load(chatId: String): UserInfo? = withContext(Dispatchers.IO) {
        val body = Backend.request("GET", "/chat/user?id=" + URLEncoder.encode(chatId, "UTF-8")) ?: return@withContext null
        try {
            JSONObject(body).let { UserInfo(it.getString("id"), it.getString("name"), it.getBoolean("isMod")) }
        } catch (e: JSONException) {
            null
        }
    }
}
