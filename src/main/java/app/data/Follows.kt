package app.data

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException

data class FollowedMatch(val matchId: String)

/** The signed-in user's followed matches, kept by the backend. */
object FollowStore {
    suspend fun load(context: Context): List<FollowedMatch> {
        val body = call("GET", null) ?: return emptyList()
        return try {
            val array = JSONArray(body)
            List(array.length()) { FollowedMatch(array.getJSONObject(it).getString("matchId")) }
        } catch (e: JSONException) {
            emptyList()
        }
    }

    suspend fun add(context: Context, matchId: String) {
        call("POST", matchId)
    }

    suspend fun remove(context: Context, matchId: String) {
        call("DELETE", matchId)
    }

    private suspend fun call(method: String, matchId: String?): String? {
        val user = UserProfileStore.userId ?: return null
        val query = "/follows?user=" + URLEncoder.encode(user, "UTF-8") + (matchId?.let { "&match=" + URLEncoder.encode(it, "UTF-8") } ?: "")
        return withContext(Dispatchers.IO) { Backend.request(method, query) }
    }
}

/** A match waiting to be opened (e.g. from a notification); the match list takes it. */
object PendingNavigation {
    val matchId = mutableStateOf<String?>(null)
    private var match: Match? = null

    fun open(match: Match) {
        this.match = match
        matchId.value = match.id
    }

    fun takeMatch(): Match? = match.also {
        match = null
        matchId.value = null
    }
}
