package app

import android.content.Context
import android.appwidget.AppWidgetHostView
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.glance.appwidget.compose
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.data.UserProfileStore
import app.widget2.TrackedMatchesWidget
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private var scenario: ActivityScenario<MainActivity>? = null
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @After fun close() {
        scenario?.close()
        UserProfileStore.userProfile.value = null
    }

    private fun widgetTexts() = WidgetHost.texts(WidgetHost.view(context))

    /**
     * Lets the app's polls and the widget's session run until the widget shows [text]. The session's frames wait on
     * the main looper's clock, which only moves when told (after some tests, nothing else moves it).
     */
    private fun waitForWidget(text: String) = compose.waitUntil(20_000) {
        // waitUntil measures real time; on each poll the compose clock moves one second and the
        // main looper half a second, so the session's frames can run.
        compose.mainClock.advanceTimeBy(1_000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        text in widgetTexts()
    }

    @Test fun theWidgetShowsTheFollowedMatchesAndFollowsTheirScores() {
        // commit() writes synchronously, so the id is stored before the activity launches; the
        // follows below use the same user, u1.
        context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("user_id", "u1").commit()
        server.call("POST", "/follows?user=u1&match=m-0-4&market=Goals&side=Total&line=5.5&direction=Over")
        server.call("POST", "/follows?user=u1&match=m-0-9&market=MatchResult&side=Home")
        scenario = ActivityScenario.launch(MainActivity::class.java)
        WidgetHost.startProviders(context)
        WidgetHost.update(context)
        waitForWidget("Napoli")
        // Each followed match gives, in follow order: its league, home team, score, minute, away
        // team and the label of the pick.
        assertEquals(
            listOf("Premier League", "Arsenal", "3 - 2", "88'", "Chelsea", "Maç Toplam Gol 5.5 Üst",
                "Serie A", "Inter", "0 - 0", "38'", "Napoli", "Maç Sonucu: Ev Kazanır"),
            widgetTexts(),
        )
        // The app's next poll of today's matches writes the new score and updates the widget itself.
        server.call("POST", "/admin/match?id=m-0-9&homeScore=1&minute=41")
        waitForWidget("1 - 0")
        assertTrue("41'" in widgetTexts())
    }

    /** The widget as Glance draws it from [json] in the preferences, without a session. */
    private fun drawn(json: String): List<String> {
        context.getSharedPreferences("kickly_widget", Context.MODE_PRIVATE).edit().putString("tracked_matches_json", json).commit()
        // compose() renders the widget once into remote views, and apply() inflates them into a
        // real view under a host view, the way a launcher would.
        val view = runBlocking { TrackedMatchesWidget().compose(context) }.apply(context, AppWidgetHostView(context))
        WidgetHost.layOut(view)
        return WidgetHost.texts(view).filter { it.isNotBlank() }
    }

    /**
     * homeCrest is pasted in as raw JSON: a quoted URL or null.
     */
    private fun row(homeCrest: String?) = """{"matchId":"m","homeTeam":"Arsenal","awayTeam":"Chelsea","homeScore":"1","awayScore":"0",
        "minuteLabel":"41'","isLive":true,"league":"L","homeCrestUrl":$homeCrest,"awayCrestUrl":null}"""

    @Test fun badJsonGivesAnEmptyWidget() {
        // The home crest loads, so no initial is shown for Arsenal; the away crest URL is null, so
        // Chelsea's "C" is shown.
        assertEquals(listOf("L", "Arsenal", "1 - 0", "41'", "C", "Chelsea"), drawn("[" + row("\"${server.backend.url}/crest/Arsenal.png\"") + "]"))
        // An object where a list is expected and a row without its league key both give no rows at
        // all.
        assertEquals(emptyList<String>(), drawn("{}"))
        assertEquals(emptyList<String>(), drawn("[" + row(null).replace("\"league\":\"L\",", "") + "]"))
    }

    @Test fun aMissingCrestShowsTheTeamsInitial() {
        assertEquals(listOf("L", "A", "Arsenal", "1 - 0", "41'", "C", "Chelsea"), drawn("[" + row("\"${server.backend.url}/crest/none\"") + "]"))
    }
}
