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
import javax.imageio.ImageIO
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject

/**
 * Routes: GET /matches?date=YYYY-MM-DD, GET /crest/<team>.png, GET|POST|DELETE /follows?user=U[&match=ID],
 * POST /admin/match?id=ID[&homeScore=N&awayScore=N&minute=N&status=NS|LIVE|HT|FT],
 * POST /auth?email=E&name=N (sign-in: the user's id, the same for the same e-mail), DELETE /account?user=U.
 * Everything else is 404.
 * The seed file is `stubs/backend/matches.json` relative to the working directory, or the system property `backend.data`.
 */
class Backend private constructor(private val server: MockWebServer) {
    private class Match(
        val id: String, val date: LocalDate, val league: String, val home: String, val away: String,
        var homeScore: Int?, var awayScore: Int?, var minute: Int, var status: String, val kickoff: String,
    )

    private val matches = LinkedHashMap<String, Match>()
    private val follows = HashMap<String, LinkedHashSet<String>>()
    private val crests = HashMap<String, ByteArray>()
    private val users = LinkedHashMap<String, String>() // e-mail -> user id
    private var nextUser = 1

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
            path == "/follows" -> {
                val user = q("user") ?: return badRequest("user")
                val set = follows.getOrPut(user) { LinkedHashSet() }
                when (request.method) {
                    "GET" -> json(JSONArray(set.map { JSONObject().put("matchId", it) }).toString())
                    "POST" -> {
                        val id = q("match") ?: return badRequest("match")
                        if (id !in matches) return notFound()
                        set.add(id); json("{}")
                    }
                    "DELETE" -> { set.remove(q("match") ?: return badRequest("match")); json("{}") }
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
            else -> notFound()
        }
    }

    private fun toJson(m: Match): JSONObject {
        val score = { s: Int? -> if (s == null || m.status == "NS") "-" else s.toString() }
        return JSONObject().put("id", m.id).put("league", m.league).put("homeTeam", m.home).put("awayTeam", m.away)
            .put("homeScore", score(m.homeScore)).put("awayScore", score(m.awayScore)).put("minute", m.minute)
            .put("status", m.status).put("kickoff", m.kickoff)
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
