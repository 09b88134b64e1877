package app.data

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import signin.GoogleSignIn

/** A signed-in user: the backend's id, with the name and e-mail of the Google account. */
data class UserProfile(val id: String, val name: String?, val email: String?)

/** The signed-in user, kept in the preferences across restarts; null until someone signs in. */
object UserProfileStore {
    val userProfile = mutableStateOf<UserProfile?>(null)
    val userId: String? get() = userProfile.value?.id

    fun isLoggedIn() = userId != null

    fun load(context: Context) {
        val prefs = prefs(context)
        userProfile.value = prefs.getString("user_id", null)?.let {
            UserProfile(it, prefs.getString("user_name", null), prefs.getString("user_email", null))
        }
    }

    /** Signs in with the Google account, then with the backend; false when either fails. */
    suspend fun signIn(context: Context): Boolean {
        val account = GoogleSignIn.signIn(context) ?: return false
        val body = withContext(Dispatchers.IO) {
            Backend.request("POST", "/auth?email=" + encode(account.email) + "&name=" + encode(account.name))
        } ?: return false
        val id = try {
            JSONObject(body).getString("id")
        } catch (e: JSONException) {
            return false
        }
        prefs(context).edit().putString("user_id", id).putString("user_name", account.name)
            .putString("user_email", account.email).apply()
        userProfile.value = UserProfile(id, account.name, account.email)
        return true
    }

    fun signOut(context: Context) {
        prefs(context).edit().remove("user_id").remove("user_name").remove("user_email").apply()
        userProfile.value = null
    }

    /** Deletes the account at the backend, then signs out; false (still signed in) when the backend refuses. */
    suspend fun deleteAccount(context: Context): Boolean {
        val id = userId ?: return false
        withContext(Dispatchers.IO) { Backend.request("DELETE", "/account?user=" + encode(id)) } ?: return false
        signOut(context)
        return true
    }

    private fun prefs(context: Context) = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

}
