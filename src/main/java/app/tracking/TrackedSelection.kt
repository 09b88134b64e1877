package app.tracking

import app.data.Market
import app.data.Period
import app.data.Side
import org.json.JSONObject

/**
 * A follow of the signed-in user as the backend keeps it: the match, what is counted (market, period,
 * side) against which line and in which direction, the notification wishes, and its state, resolved by
 * the backend from the match: the current value (-1 where the market has none) and status Won, Lost or
 * Pending.
 */
data class TrackedSelection(
    val id: String,
    val matchId: String,
    val homeTeam: String,
    val awayTeam: String,
    val market: String,
    val period: Period,
    val side: Side,
    val direction: Side,
    val line: Double,
    val notifyOnHit: Boolean,
    val notifyOnEnd: Boolean,
    val currentValue: Int,
    val status: String,
) {
    /** What is followed, e.g. "2. Yarı Toplam Korner 4.5 Üst" or "Maç KG Var". */
    fun displayText(): String {
        val stat = Market.entries.first { it.code == market }
        return when (stat) {
            Market.Btts -> period.label + " KG " + if (direction == Side.Over) "Var" else "Yok"
            Market.MatchResult -> (if (period == Period.Match) "Maç Sonucu" else period.label + " Sonucu") + ": " +
                when (side) { Side.Home -> "Ev Kazanır"; Side.Away -> "Deplasman Kazanır"; else -> "Beraberlik" }
            else -> period.label + " " + (if (stat == Market.Goals || side != Side.Total) side.label + " " else "") +
                stat.label + " " + "%.1f".format(line) + " " + direction.label
        }
    }

    companion object {
        fun from(json: JSONObject) = TrackedSelection(
            json.getString("id"), json.getString("matchId"), json.getString("homeTeam"), json.getString("awayTeam"),
            json.getString("market"), Period.valueOf(json.getString("period")), Side.valueOf(json.getString("side")),
            Side.valueOf(json.getString("direction")), json.getDouble("line"), json.getBoolean("notifyOnHit"),
            json.getBoolean("notifyOnEnd"), json.getInt("currentValue"), json.getString("status"),
        )
    }
}
