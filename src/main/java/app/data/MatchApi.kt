package app.data

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object MatchApi {
    /** The matches of the day [dayOffset] days from today, or null when they cannot be had. Blocking. */
    fun fetchMatches(dayOffset: Int): List<Match>? {
        val day = Calendar.getInstance().apply { add(Calendar.DATE, dayOffset) }
        val body = Backend.request("GET", "/matches?date=" + SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(day.time)) ?: return null
        return try {
            val array = JSONArray(body)
            List(array.length()) { Match.from(array.getJSONObject(it)) }
        } catch (e: JSONException) {
            null
        }
    }

    /** A match's detail (see k6.MatchDetails), or null when it cannot be had. Blocking. */
    fun fetchDetails(id: String): JSONObject? = try {
        Backend.request("GET", "/detail?id=" + URLEncoder.encode(id, "UTF-8"))?.let(::JSONObject)
    } catch (e: JSONException) {
        null
    }
}
