package app.data

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import app.model.StatPeriod
import app.tracking.TrackedSelection

/** A followed match: its id and, where loaded, its statistics by period (see computeStatValue). */
data class FollowedMatch(val matchId: String, val periods: List<StatPeriod> = emptyList())

/** The signed-in user's followed matches, kept by the backend (each may have several follows). */
object FollowStore {
    suspend fun load(context: Context): List<FollowedMatch> =
        FollowRepository.fetchFollows(context).map { it.matchId }.distinct().map { FollowedMatch(it) }

    /** Stops following the match: all its follows go. */
    suspend fun remove(context: Context, matchId: String) {
        call("DELETE", "&match=" + encode(matchId))
    }
}

/** The signed-in user's follows (tracked selections), kept and resolved by the backend. */
object FollowRepository {
    suspend fun fetchFollows(context: Context?): List<TrackedSelection> {
        val body = call("GET", "") ?: return emptyList()
        return try {
            val array = JSONArray(body)
            List(array.length()) { TrackedSelection.from(array.getJSONObject(it)) }
        } catch (e: JSONException) {
            emptyList()
        }
    }

    /** Saves a follow: stat in period for side over (direction Over) or under (direction Under) the threshold. */
    suspend fun addFollow(
        context: Context, match: Match, stat: Market, period: Period, side: Side, threshold: Double,
        direction: Side, notifyOnHit: Boolean, notifyOnEnd: Boolean,
    ): Boolean = withContext(Dispatchers.IO) { postFollow(match, stat, period, side, threshold, direction, notifyOnHit, notifyOnEnd) }

    suspend fun removeFollow(context: Context, item: TrackedSelection) {
        call("DELETE", "&id=" + encode(item.id))
    }

    /** The followed match as it stands now, or null when it cannot be had. */
    suspend fun fetchMatch(context: Context, item: TrackedSelection): Match? = withContext(Dispatchers.IO) {
        MatchApi.fetchDetails(item.matchId)?.let { Match.from(it.getJSONObject("match")) }
    }
}

/** Saves a tracked selection with both notifications on; true when the backend took it. Blocking. */
fun saveSelection(context: Context, match: Match, market: Market, side: Side, period: Period, direction: Side, line: Double): Boolean =
    postFollow(match, market, period, side, line, direction, true, true)

private fun postFollow(
    match: Match, stat: Market, period: Period, side: Side, line: Double, direction: Side, notifyOnHit: Boolean, notifyOnEnd: Boolean,
): Boolean {
    val user = UserProfileStore.userId ?: return false
    return Backend.request(
        "POST", "/follows?user=" + encode(user) + "&match=" + encode(match.id) + "&market=" + stat.code + "&period=" + period.name +
            "&side=" + side.name + "&direction=" + (if (direction == Side.Under) "Under" else "Over") + "&line=" + line +
            "&notifyOnHit=" + notifyOnHit + "&notifyOnEnd=" + notifyOnEnd,
    ) != null
}

private suspend fun call(method: String, query: String): String? {
    val user = UserProfileStore.userId ?: return null
    return withContext(Dispatchers.IO) { Backend.request(method, "/follows?user=" + encode(user) + query) }
}

internal fun encode(value: String) = URLEncoder.encode(value, "UTF-8")

/** A match waiting to be opened (e.g. from a notification); the match list takes it. */
object PendingNavigation {
    val matchId = mutableStateOf<String?>(null)
    private var match: Match? = null

    fun open(match: Match) {
        this.match = match
        matchId.value = match.id
    }

    /** Opens the match with this id (e.g. a notification's) once it is loaded. */
    suspend fun open(id: String) {
        withContext(Dispatchers.IO) { MatchApi.fetchDetails(id) }?.let { open(Match.from(it.getJSONObject("match"))) }
    }

    fun takeMatch(): Match? = match.also {
        match = null
        matchId.value = null
    }
}

/**
 * A search to follow: the backend follows each of today's live matches whose team or league holds the query
 * (goals in the match over the next goal). Blocking; false when the request fails.
 */
fun followSearch(context: Context, query: String): Boolean {
    val user = UserProfileStore.userId ?: return false
    return Backend.request("POST", "/follows/search?user=" + encode(user) + "&q=" + encode(query)) != null
}
