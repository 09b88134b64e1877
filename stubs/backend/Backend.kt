// Stand-in for the app's backend: an in-memory HTTP server on 127.0.0.1 (okhttp's MockWebServer), seeded from stubs/backend/matches.json.
package backend

import java.awt.BasicStroke
import java.awt.Color
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.URLEncoder
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO
import kotlin.math.roundToInt
import kotlin.random.Random
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Routes: GET /matches?date=YYYY-MM-DD (status NS, FirstHalf, HT, SecondHalf or FT), GET /crest/<team>.png,
 * GET /follows?user=U (the follows, resolved), POST /follows?user=U&match=ID[&market=&period=&side=&direction=&line=
 * &notifyOnHit=&notifyOnEnd=], DELETE /follows?user=U&(id=F|match=ID), POST /follows/search?user=U&q=TEXT (follows
 * today's live matches whose team or league holds TEXT: their goals over the next goal),
 * POST /admin/match?id=ID[&homeScore=N&awayScore=N&minute=N&status=NS|LIVE|HT|FT], GET /detail?id=ID (computed from the
 * match state: statistics by period, events, momentum, squads, standings, recent form),
 * POST /auth?email=E&name=N (sign-in: the user's id, the same for the same e-mail), DELETE /account?user=U.
 * GET /version (the latest app release), GET /apk/<version>.apk (its apk), POST /admin/version?version=V[&message=M].
 * GET /chat?name=N&device=D (the chat room's WebSocket), GET /chat/user?id=D (a chat user by device id),
 * POST /chat/send?device=D&text=T (a message sent without the socket, e.g. one written offline),
 * POST /admin/chat?[mod=D][&name=N&text=T] (makes device D a moderator; posts T as N, a second client's message).
 * The offered version starts as the system property `backend.version`, else 1.0 (the app's own). Everything else is 404.
 * The seed file is `stubs/backend/matches.json` relative to the working directory, or the system property `backend.data`.
 */
class Backend private constructor(private val server: MockWebServer) {
    private class Match(
        val id: String, val date: LocalDate, val league: String, val home: String, val away: String,
        var homeScore: Int?, var awayScore: Int?, var minute: Int, var status: String, val kickoff: String,
    )

    private val matches = LinkedHashMap<String, Match>()
    /** A follow: market counted in period for side, against line in direction (Over or Under). */
    private class Follow(
        val id: String, val matchId: String, val market: String, val period: String, val side: String, val direction: String,
        val line: Double, val notifyOnHit: Boolean, val notifyOnEnd: Boolean,
    )

    private val follows = HashMap<String, MutableList<Follow>>()
    private var nextFollow = 1
    private val crests = HashMap<String, ByteArray>()
    private val users = LinkedHashMap<String, String>() // e-mail -> user id
    private var nextUser = 1
    private val goalMinutes = HashMap<String, MutableList<Pair<Int, Boolean>>>()
    private var version = System.getProperty("backend.version") ?: "1.0"
    private var versionMessage: String? = "Hata düzeltmeleri ve daha hızlı skorlar."
    private val chatSockets = LinkedHashMap<WebSocket, String>() // open chat socket -> its device id
    private val chatUsers = HashMap<String, String>() // device id -> chat name
    private val moderators = HashSet<String>() // device ids
    private val chatLog = ArrayList<JSONObject>() // the room's recent messages, oldest first
    private var nextMessage = 1

    val url: String get() = "http://127.0.0.1:${server.port}"

    fun close() = server.shutdown()

    private fun load() {
        val file = File(System.getProperty("backend.data") ?: "stubs/backend/matches.json")
        require(file.isFile) { "backend seed data not found: ${file.absolutePath} (set -Dbackend.data=...)" }
        val today = LocalDate.now()
        val seed = JSONArray(file.readText())
        for (i in 0 until seed.length()) {
            val o = seed.getJSONObject(i)
            val m = Match(
                o.getString("id"), today.plusDays(o.getLong("day")), o.getString("league"), o.getString("home"),
                o.getString("away"), o.optIntOrNull("homeScore"), o.optIntOrNull("awayScore"), o.getInt("minute"),
                o.getString("status"), o.getString("kickoff"),
            )
            require(m.home.none { it == '/' } && m.away.none { it == '/' }) { "team name with '/': ${m.id}" }
            matches[m.id] = m
        }
    }

    private fun dispatch(request: RecordedRequest): MockResponse = synchronized(this) {
        val url = request.requestUrl ?: return notFound()
        val path = url.encodedPath
        val q = { name: String -> url.queryParameter(name) }
        when {
            path == "/matches" && request.method == "GET" -> {
                val date = q("date")?.let { runCatching { LocalDate.parse(it) }.getOrNull() } ?: return badRequest("date")
                json(JSONArray(matches.values.filter { it.date == date }.map(::toJson)).toString())
            }
            path.startsWith("/crest/") && path.endsWith(".png") && request.method == "GET" -> {
                val name = url.pathSegments.last().removeSuffix(".png")
                val team = listOf(name, name.replace('+', ' ')).firstOrNull { t -> matches.values.any { it.home == t || it.away == t } }
                    ?: return notFound()
                val png = crests.getOrPut(team) { crest(team) }
                MockResponse().setHeader("Content-Type", "image/png").setBody(Buffer().write(png))
            }
            path == "/follows/search" && request.method == "POST" -> {
                val user = q("user") ?: return badRequest("user")
                val text = q("q")?.trim()?.lowercase()?.takeIf { it.length >= 2 } ?: return badRequest("q")
                val list = follows.getOrPut(user) { ArrayList() }
                val found = matches.values.filter { m ->
                    m.date == LocalDate.now() && m.status in setOf("LIVE", "HT") && listOf(m.home, m.away, m.league).any { text in it.lowercase() }
                }
                for (m in found) {
                    val goals = (m.homeScore ?: 0) + (m.awayScore ?: 0)
                    list += Follow("f-" + nextFollow++, m.id, "Goals", "Match", "Total", "Over", goals + 0.5, true, true)
                }
                json(JSONArray(found.map { it.id }).toString())
            }
            path == "/follows" -> {
                val user = q("user") ?: return badRequest("user")
                val list = follows.getOrPut(user) { ArrayList() }
                when (request.method) {
                    "GET" -> json(JSONArray(list.map(::followJson)).toString())
                    "POST" -> {
                        val m = matches[q("match") ?: return badRequest("match")] ?: return notFound()
                        val pick = { name: String, default: String, allowed: Collection<String> -> (q(name) ?: default).takeIf { it in allowed } }
                        val follow = Follow(
                            "f-" + nextFollow++, m.id, pick("market", "Goals", MARKETS) ?: return badRequest("market"),
                            pick("period", "Match", PERIODS) ?: return badRequest("period"), pick("side", "Total", SIDES) ?: return badRequest("side"),
                            pick("direction", "Over", listOf("Over", "Under")) ?: return badRequest("direction"),
                            (q("line") ?: "0.5").toDoubleOrNull() ?: return badRequest("line"),
                            q("notifyOnHit") != "false", q("notifyOnEnd") != "false",
                        )
                        list += follow
                        json(followJson(follow).toString())
                    }
                    "DELETE" -> {
                        val id = q("id")
                        val match = q("match")
                        if (id == null && match == null) return badRequest("id or match")
                        list.removeAll { it.id == id || it.matchId == match }
                        json("{}")
                    }
                    else -> notFound()
                }
            }
            path == "/auth" && request.method == "POST" -> {
                val email = q("email")?.takeIf { it.contains('@') } ?: return badRequest("email")
                val id = users.getOrPut(email) { "u-" + nextUser++ }
                json(JSONObject().put("id", id).put("email", email).put("name", q("name") ?: "").toString())
            }
            path == "/account" && request.method == "DELETE" -> {
                val user = q("user") ?: return badRequest("user")
                if (!users.values.remove(user)) return notFound()
                follows.remove(user)
                json("{}")
            }
            path == "/chat" && request.method == "GET" -> {
                val name = q("name")?.trim()?.takeIf { it.length in 2..20 } ?: return badRequest("name")
                val device = q("device") ?: return badRequest("device")
                chatUsers[device] = name
                MockResponse().withWebSocketUpgrade(ChatConnection(name, device))
            }
            path == "/chat/user" && request.method == "GET" -> {
                val id = q("id") ?: return badRequest("id")
                val name = chatUsers[id] ?: return notFound()
                json(JSONObject().put("id", id).put("name", name).put("isMod", id in moderators).toString())
            }
            path == "/chat/send" && request.method == "POST" -> {
                val device = q("device") ?: return badRequest("device")
                val name = chatUsers[device] ?: return notFound()
                post(name, device in moderators, q("text")?.takeIf { it.isNotBlank() } ?: return badRequest("text"))
                json("{}")
            }
            path == "/admin/chat" && request.method == "POST" -> {
                q("mod")?.let { moderators.add(it) }
                q("text")?.let { post(q("name") ?: "Admin", false, it) }
                json("{}")
            }
            path == "/admin/match" && request.method == "POST" -> {
                val m = matches[q("id")] ?: return notFound()
                val status = q("status")
                if (status != null && status !in STATUSES) return badRequest("status")
                q("homeScore")?.let { m.homeScore = it.toIntOrNull() }
                q("awayScore")?.let { m.awayScore = it.toIntOrNull() }
                q("minute")?.let { v -> v.toIntOrNull()?.let { m.minute = it } }
                if (status != null) m.status = status
                if (m.status != "NS") { m.homeScore = m.homeScore ?: 0; m.awayScore = m.awayScore ?: 0 }
                json(toJson(m).toString())
            }
            path == "/detail" && request.method == "GET" -> json(detail(matches[q("id")] ?: return notFound()).toString())
            path == "/version" && request.method == "GET" -> json(
                JSONObject().put("version", version).put("message", versionMessage ?: JSONObject.NULL)
                    .put("url", "${this.url}/apk/" + URLEncoder.encode(version, "UTF-8") + ".apk").toString()
            )
            path == "/apk/$version.apk" && request.method == "GET" ->
                // about a second to download, so the progress can be seen
                MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(Buffer().write(apk(version))).throttleBody(64 * 1024, 200, TimeUnit.MILLISECONDS)
            path == "/admin/version" && request.method == "POST" -> {
                version = q("version")?.takeIf { it.isNotBlank() } ?: return badRequest("version")
                versionMessage = q("message")
                json("{}")
            }
            else -> notFound()
        }
    }

    /** Minutes played: none before kick-off, 45 at half time, at least 90 at the end. */
    private fun played(m: Match) = when (m.status) { "NS" -> 0; "HT" -> 45; "FT" -> maxOf(m.minute, 90); else -> m.minute }

    /**
     * The goals as (minute, home), kept in step with the score: the first call spreads the score over the minutes
     * played, a later goal comes at the minute it is first seen, a lowered score drops the side's latest goals.
     */
    private fun goalsOf(m: Match): List<Pair<Int, Boolean>> {
        val now = played(m).coerceAtLeast(1)
        val first = m.id !in goalMinutes
        val list = goalMinutes.getOrPut(m.id) { ArrayList() }
        val random = Random(m.id.hashCode())
        for (home in listOf(true, false)) {
            val score = if (m.status == "NS") 0 else (if (home) m.homeScore else m.awayScore) ?: 0
            while (list.count { it.second == home } > score) list.removeAt(list.indexOfLast { it.second == home })
            while (list.count { it.second == home } < score) list += (if (first) random.nextInt(now) + 1 else now) to home
            list.sortBy { it.first }
        }
        return list
    }

    /** What each side does in each minute played, the same on every call: shot, target (shot on target), corner, yellow, red. */
    private fun happenings(m: Match): List<Triple<Int, Boolean, String>> {
        val random = Random(m.id.hashCode() + 1)
        val list = ArrayList<Triple<Int, Boolean, String>>()
        for (minute in 1..played(m)) for (home in listOf(true, false)) {
            val x = random.nextDouble()
            list += Triple(minute, home, when { x < 0.05 -> "target"; x < 0.13 -> "shot"; x < 0.19 -> "corner"; x < 0.215 -> "yellow"; x < 0.218 -> "red"; else -> continue })
        }
        return list
    }

    /** The n-th person of a team: 0 the coach, 1-11 the starters, 12-18 the substitutes. */
    private fun person(team: String, n: Int): String {
        val random = Random(team.hashCode() * 31 + n)
        return FIRST_NAMES[random.nextInt(FIRST_NAMES.size)] + " " + LAST_NAMES[random.nextInt(LAST_NAMES.size)]
    }

    private fun detail(m: Match): JSONObject {
        val minutes = played(m)
        val goals = goalsOf(m)
        val happenings = happenings(m)
        // Pressure a minute from 1 (home) to -1 (away): shots, shots on target and corners, goals twice, a little noise.
        val random = Random(m.id.hashCode() + 2)
        val momentum = (1..minutes).associateWith { minute ->
            val weight = { home: Boolean ->
                happenings.filter { it.first == minute && it.second == home }.sumOf { mapOf("target" to 2.0, "shot" to 1.0, "corner" to 1.0)[it.third] ?: 0.0 } +
                    2.0 * goals.count { it == minute to home }
            }
            (((weight(true) - weight(false)) / 3 + random.nextDouble() * 0.6 - 0.3).coerceIn(-1.0, 1.0) * 100).roundToInt() / 100.0
        }
        val periods = listOfNotNull(
            ("1st Half" to 1..minOf(45, minutes)).takeIf { minutes > 0 }, ("2nd Half" to 46..minutes).takeIf { minutes > 45 }, "Match" to 1..minutes,
        ).map { (name, range) ->
            val count = { home: Boolean, kinds: List<String> ->
                happenings.count { it.first in range && it.second == home && it.third in kinds } + (if ("goal" in kinds) goals.count { it.first in range && it.second == home } else 0)
            }
            // Possession leans towards the side with more shots and corners.
            val (home, away) = listOf(true, false).map { count(it, listOf("shot", "target", "corner", "goal")) }
            val possession = 50 + 30 * (home - away) / maxOf(1, home + away)
            val stats = listOf(JSONObject().put("id", "1").put("name", "Topa sahip olma").put("home", "$possession%").put("away", "${100 - possession}%")) +
                STATS.map { (id, name, kinds) -> JSONObject().put("id", id).put("name", name).put("home", "${count(true, kinds)}").put("away", "${count(false, kinds)}") }
            JSONObject().put("name", name).put("stats", JSONArray(stats))
        }
        val events = (goals.map { Triple(it.first, it.second, "goal") } + happenings.filter { it.third == "yellow" || it.third == "red" }).sortedBy { it.first }.map { (minute, home, type) ->
            JSONObject().put("minute", minute).put("home", home).put("type", type).put("player", person(if (home) m.home else m.away, (minute * 7) % 10 + 2))
        }
        val squads = listOf(m.home, m.away).map { team ->
            JSONObject().put("team", team).put("coach", person(team, 0))
                .put("players", JSONArray((12..18).map { JSONObject().put("number", "$it").put("name", person(team, it)) }))
        }
        return JSONObject().put("match", toJson(m)).put("periods", JSONArray(periods)).put("events", JSONArray(events))
            .put("momentum", JSONArray(momentum.map { (minute, value) -> JSONObject().put("minute", minute).put("value", value) }))
            .put("squads", JSONArray(squads)).put("standings", standings(m.league))
            .put("form", JSONArray(listOf(m.home, m.away).map { JSONObject().put("team", it).put("matches", form(it, m.date)) }))
    }

    /** The league's table from its started matches (3 points a win, 1 a draw): by points, goal difference, goals, name. */
    private fun standings(league: String): JSONArray {
        class Row(val team: String) { var played = 0; var scored = 0; var conceded = 0; var points = 0 }
        val rows = LinkedHashMap<String, Row>()
        for (m in matches.values.filter { it.league == league }) {
            val sides = listOf(rows.getOrPut(m.home) { Row(m.home) }, rows.getOrPut(m.away) { Row(m.away) })
            if (m.status == "NS") continue
            val score = listOf(m.homeScore ?: 0, m.awayScore ?: 0)
            for (i in 0..1) sides[i].apply {
                played++; scored += score[i]; conceded += score[1 - i]
                points += if (score[i] > score[1 - i]) 3 else if (score[i] == score[1 - i]) 1 else 0
            }
        }
        val table = rows.values.sortedWith(compareByDescending<Row> { it.points }.thenByDescending { it.scored - it.conceded }.thenByDescending { it.scored }.thenBy { it.team })
        return JSONArray(table.mapIndexed { i, r ->
            JSONObject().put("position", i + 1).put("team", r.team).put("played", r.played).put("goalDiff", r.scored - r.conceded).put("points", r.points)
        })
    }

    /** A team's finished matches before the given day, latest first (at most 5), with its own result: G won, B drawn, M lost. */
    private fun form(team: String, before: LocalDate) = JSONArray(
        matches.values.filter { it.status == "FT" && it.date < before && (it.home == team || it.away == team) }.sortedByDescending { it.date }.take(5).map { p ->
            val (own, other) = if (p.home == team) (p.homeScore ?: 0) to (p.awayScore ?: 0) else (p.awayScore ?: 0) to (p.homeScore ?: 0)
            JSONObject().put("date", p.date.format(DateTimeFormatter.ofPattern("dd.MM"))).put("home", p.home).put("away", p.away)
                .put("score", "${p.homeScore ?: 0}-${p.awayScore ?: 0}").put("result", if (own > other) "G" else if (own == other) "B" else "M")
        }
    )
    /** An apk stands for the release: a zip whose one entry names its version, padded to 320 KB. */
    private fun apk(version: String): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip ->
            zip.setLevel(0)
            zip.putNextEntry(ZipEntry("version.txt"))
            zip.write(("$version\n").toByteArray() + ByteArray(320 * 1024))
        }
    }.toByteArray()

    /**
     * A follow with its state, resolved from the match: the current value (-1 for both-teams-to-score and the
     * result) and Won (the line passed in its direction, the pick came true), Lost, or Pending while its period runs.
     */
    private fun followJson(f: Follow): JSONObject {
        val m = matches.getValue(f.matchId)
        val range = when (f.period) { "FirstHalf" -> 1..45; "SecondHalf" -> 46..200; else -> 1..200 }
        val over = m.status == "FT" || (f.period == "FirstHalf" && (m.status == "HT" || played(m) > 45))
        val goals = goalsOf(m).filter { it.first in range }
        val kind = mapOf("Corners" to "corner", "YellowCards" to "yellow", "RedCards" to "red")[f.market]
        val count = { home: Boolean ->
            if (kind == null) goals.count { it.second == home } else happenings(m).count { it.first in range && it.second == home && it.third == kind }
        }
        val (home, away) = count(true) to count(false)
        val upward = f.direction == "Over"
        val (value, status) = when (f.market) {
            "BothTeamsToScore" -> -1 to when { home > 0 && away > 0 -> if (upward) "Won" else "Lost"; over -> if (upward) "Lost" else "Won"; else -> "Pending" }
            "MatchResult" -> -1 to when {
                !over -> "Pending"
                (if (home > away) "Home" else if (away > home) "Away" else "Total") == f.side -> "Won"
                else -> "Lost"
            }
            else -> {
                val v = when (f.side) { "Home" -> home; "Away" -> away; else -> home + away }
                v to when { v > f.line -> if (upward) "Won" else "Lost"; over -> if (upward) "Lost" else "Won"; else -> "Pending" }
            }
        }
        return JSONObject().put("id", f.id).put("matchId", m.id).put("homeTeam", m.home).put("awayTeam", m.away).put("market", f.market)
            .put("period", f.period).put("side", f.side).put("direction", f.direction).put("line", f.line)
            .put("notifyOnHit", f.notifyOnHit).put("notifyOnEnd", f.notifyOnEnd).put("currentValue", value).put("status", status)
    }

    /** One chat connection: it relays its user's messages to the room, and a moderator's deletes. */
    private inner class ChatConnection(private val name: String, private val device: String) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(this@Backend) {
            chatSockets[webSocket] = device
            chatLog.forEach { webSocket.send(it.toString()) }
            broadcast(JSONObject().put("type", "system").put("text", "$name sohbete katıldı"))
            broadcastOnline()
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val o = try { JSONObject(text) } catch (e: JSONException) { return }
            val id = o.optString("id")
            synchronized(this@Backend) {
                when (o.optString("type")) {
                    "message" -> o.optString("text").takeIf { it.isNotBlank() }?.let { post(name, device in moderators, it) }
                    "delete" -> if (device in moderators && chatLog.removeAll { it.getString("id") == id }) {
                        broadcast(JSONObject().put("type", "delete").put("id", id))
                    }
                }
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
            left(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = left(webSocket)

        private fun left(webSocket: WebSocket) = synchronized(this@Backend) {
            if (chatSockets.remove(webSocket) != null) broadcastOnline()
        }
    }

    /** A message to everyone in the room, kept for those who join later; the server gives its id and time. */
    private fun post(name: String, isMod: Boolean, text: String) {
        val m = JSONObject().put("type", "message").put("id", "c-" + nextMessage++).put("username", name).put("text", text)
            .put("time", LocalTime.now().toString().take(5)).put("isMod", isMod)
        chatLog.add(m)
        if (chatLog.size > 100) chatLog.removeAt(0)
        broadcast(m)
    }

    private fun broadcast(o: JSONObject) = chatSockets.keys.forEach { it.send(o.toString()) }

    private fun broadcastOnline() = broadcast(JSONObject().put("type", "online").put("count", chatSockets.size))

    private fun toJson(m: Match): JSONObject {
        val score = { s: Int? -> if (s == null || m.status == "NS") "-" else s.toString() }
        return JSONObject().put("id", m.id).put("league", m.league).put("homeTeam", m.home).put("awayTeam", m.away)
            .put("homeScore", score(m.homeScore)).put("awayScore", score(m.awayScore)).put("minute", m.minute)
            .put("status", if (m.status == "LIVE") (if (m.minute > 45) "SecondHalf" else "FirstHalf") else m.status).put("kickoff", m.kickoff)
            .put("halfTimeScore", goalsOf(m).filter { it.first <= 45 }.let { g -> "${g.count { it.second }}:${g.count { !it.second }}" })
            .put("homeLogo", crestUrl(m.home)).put("awayLogo", crestUrl(m.away))
    }

    private fun crestUrl(team: String) = "$url/crest/" + URLEncoder.encode(team, "UTF-8").replace("+", "%20") + ".png"

    /** A 64x64 filled circle on a transparent background, its colour taken from the team name's hash. */
    private fun crest(team: String): ByteArray {
        val h = team.hashCode() * -0x61c88647 // spread similar names apart: hue, saturation and brightness from the bits
        val fill = Color.getHSBColor((h ushr 16) / 65536f, 0.45f + ((h ushr 8) and 0xff) / 510f, 0.6f + (h and 0xff) / 730f)
        val img = BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB)
        val g = img.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
        g.color = fill
        g.fillOval(2, 2, 60, 60)
        g.color = fill.darker()
        g.stroke = BasicStroke(4f)
        g.drawOval(4, 4, 56, 56)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun json(body: String) = MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body)
    private fun notFound() = MockResponse().setResponseCode(404).setBody("not found")
    private fun badRequest(what: String) = MockResponse().setResponseCode(400).setBody("bad or missing $what")

    companion object {
        private val STATUSES = setOf("NS", "LIVE", "HT", "FT")
        private val MARKETS = listOf("Goals", "Corners", "YellowCards", "RedCards", "BothTeamsToScore", "MatchResult")
        private val PERIODS = listOf("FirstHalf", "SecondHalf", "Match")
        private val SIDES = listOf("Home", "Away", "Total")
        /** The counted statistics: id (the app's stat ids), name, what counts (see happenings; goals count as shots on target). */
        private val STATS = listOf(
            Triple("2", "Şut", listOf("shot", "target", "goal")), Triple("3", "İsabetli şut", listOf("target", "goal")),
            Triple("16", "Korner", listOf("corner")), Triple("23", "Sarı kart", listOf("yellow")), Triple("22", "Kırmızı kart", listOf("red")),
        )
        private val FIRST_NAMES = listOf("Ahmet", "Mehmet", "Emre", "Burak", "Can", "Kerem", "Arda", "Yusuf", "Hakan", "Ozan", "Cenk", "Mert", "Efe", "Umut", "Barış", "Onur")
        private val LAST_NAMES = listOf("Yılmaz", "Kaya", "Demir", "Şahin", "Çelik", "Aydın", "Öztürk", "Arslan", "Doğan", "Koç", "Kurt", "Özdemir", "Polat", "Aksoy", "Erdem", "Tekin")

        private fun JSONObject.optIntOrNull(key: String): Int? = if (isNull(key)) null else getInt(key)

        /** Starts the server on 127.0.0.1; port 0 picks any free port. */
        fun start(port: Int = 0): Backend {
            System.setProperty("java.awt.headless", "true")
            val server = MockWebServer()
            val backend = Backend(server)
            backend.load()
            server.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = backend.dispatch(request)
            }
            server.start(InetAddress.getByName("127.0.0.1"), port)
            return backend
        }
    }
}
