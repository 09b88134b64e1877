package k6

import app.data.Bet
import app.data.Match
import app.model.MomentumData
import app.model.SquadPlayer
import app.model.StatItem
import app.model.StatPeriod
import app.model.Timeline
import org.json.JSONArray
import org.json.JSONObject

private fun <T> JSONArray.map(item: (JSONObject) -> T) = List(length()) { item(getJSONObject(it)) }

/** A row of the league's standings. */
data class Team(val position: Int, val name: String, val played: Int, val goalDiff: Int, val points: Int) {
    companion object {
        fun list(json: JSONArray) = json.map { Team(it.getInt("position"), it.getString("team"), it.getInt("played"), it.getInt("goalDiff"), it.getInt("points")) }
    }
}

/** One side's coach and substitutes. */
class Squad(val team: String, val coach: String?, val players: ArrayList<SquadPlayer>)

/** A match's detail as the backend serves it (GET /detail?id=): the match, statistics by period, events, momentum, squads. */
class MatchDetails(val match: Match, val periods: List<StatPeriod>, val timeline: Timeline, val momentum: MomentumData, val squads: List<Squad>) {
    companion object {
        fun from(json: JSONObject) = MatchDetails(
            Match.from(json.getJSONObject("match")),
            json.getJSONArray("periods").map { period ->
                StatPeriod(period.getString("name"), period.getJSONArray("stats").map { StatItem(it.getString("id"), it.getString("name"), it.getString("home"), it.getString("away")) })
            },
            Timeline(json.getJSONArray("events").map { Timeline.Event(it.getInt("minute"), it.getBoolean("home"), it.getString("type"), it.getString("player")) }),
            MomentumData(json.getJSONArray("momentum").map { it.getInt("minute") to it.getDouble("value") }.toMap()),
            json.getJSONArray("squads").map { squad ->
                Squad(squad.getString("team"), squad.optString("coach").ifEmpty { null }, ArrayList(squad.getJSONArray("players").map { SquadPlayer(it.getString("number"), it.getString("name")) }))
            },
        )

        /** Each team's recent matches, latest first, as (team, matches). */
        fun form(json: JSONArray) = json.map { team ->
            team.getString("team") to team.getJSONArray("matches").map { Bet(it.getString("date"), it.getString("home"), it.getString("away"), it.getString("score"), it.getString("result")) }
        }
    }
}
