package app.data

import org.json.JSONObject

/**
 * One football match as the backend sends it; status is NS (not started), FirstHalf, HT (half time), SecondHalf
 * or FT; halfTimeScore is the first half's goals ("1:0").
 */
data class Match(
    val id: String,
    val league: String,
    val homeTeam: String,
    val awayTeam: String,
    val homeScore: String,
    val awayScore: String,
    val minute: Int,
    val status: String,
    val kickoff: String,
    val homeLogo: String?,
    val awayLogo: String?,
    val hasMomentum: Boolean,
    val halfTimeScore: String = "",
) {
    val score get() = "$homeScore:$awayScore"
    val isPaused get() = status == "HT"
    val isLive get() = status == "FirstHalf" || status == "SecondHalf" || isPaused
    val isFinished get() = status == "FT"
    val minuteLabel get() = when (status) {
        "FirstHalf", "SecondHalf" -> "$minute'"
        "HT" -> "İY"
        "FT" -> "Bitti"
        else -> ""
    }

    // The detail screen's header card reads this.
    fun statusLabel() = minuteLabel.ifEmpty { kickoff }

    companion object {
        fun from(json: JSONObject) = Match(
            json.getString("id"), json.getString("league"), json.getString("homeTeam"), json.getString("awayTeam"),
            json.getString("homeScore"), json.getString("awayScore"), json.getInt("minute"), json.getString("status"),
            json.getString("kickoff"), json.optString("homeLogo").ifEmpty { null }, json.optString("awayLogo").ifEmpty { null },
            json.optBoolean("momentum"), json.optString("halfTimeScore"),
        )
    }
}
