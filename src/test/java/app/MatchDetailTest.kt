/*
 * Checks the match detail screen. It covers its contents and live updates, the ad shown on every
 * fourth match opened, and the goal timeline chart drawn by GoalTimelineDrawer. The UI tests
 * launch MainActivity against the BackendRule server and open a match by tapping the first row
 * that shows the team name. The ad test steers the ad through match_open_count in the settings
 * preferences and the shared AdSettings.adsDisabled flag, which close resets for later tests. The
 * chart test draws straight into an ImageBitmap through CanvasDrawScope and checks single pixels.
 */
package app

import android.content.Context
import android.graphics.Paint
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.home.GoalTimelineDrawer
import app.home.MatchViews
import app.model.AdSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w392dp-h1200dp")
class MatchDetailTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * A getter, so every use fetches the settings preferences again.
     */
    private val prefs get() = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("settings", Context.MODE_PRIVATE)

    @After fun close() {
        scenario?.close()
        AdSettings.adsDisabled.value = false
    }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    private fun openArsenal() {
        // Reuses a running activity, so a second open in the same test goes back into the same
        // screen instead of launching another.
        if (scenario == null) scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Arsenal")
        compose.onAllNodesWithText("Arsenal").onFirst().performClick()
        // The statistics tab label appearing shows that the detail screen has opened.
        waitFor("İstatistik")
    }

    @Test fun aMatchShowsItsDetailTheNextPollShowsAGoalAndBackReturnsToTheList() {
        openArsenal()
        waitFor("Korner")
        assertTrue(shown("Chelsea") && shown("3 - 2") && shown("Momentum") && shown("Teknik Direktör") && shown("Puan durumu"))
        // The server changes the home score to 4 and the minute to 89.
        server.call("POST", "/admin/match?id=m-0-4&homeScore=4&minute=89")
        // Moving the compose clock past five seconds lets the detail screen's next poll run
        // without waiting in real time.
        compose.mainClock.advanceTimeBy(5_100)
        waitFor("4 - 2")
        // The new goal shows as an event at minute 89.
        assertTrue(shown("89' ⚽"))
        compose.onNodeWithContentDescription("Geri").performClick()
        waitFor("Premier League")
        assertTrue(!shown("İstatistik"))
    }

    @Test fun theFourthOpenShowsTheAdAndResetsTheCountDisabledAdsLeaveItAlone() {
        // A stored count of 3 makes the coming open the fourth.
        prefs.edit().putInt("match_open_count", 3).commit()
        openArsenal()
        waitFor("Reklamı kapat")
        // Showing the ad resets the count to 0.
        assertEquals(0, prefs.getInt("match_open_count", -1))
        compose.onNodeWithText("Reklamı kapat").performClick()
        compose.waitUntil(5_000) { !shown("Reklamı kapat") }
        compose.onNodeWithContentDescription("Geri").performClick()
        // With ads disabled the same fourth open shows no ad and leaves the count at 3.
        AdSettings.adsDisabled.value = true
        prefs.edit().putInt("match_open_count", 3).commit()
        openArsenal()
        waitFor("Korner")
        assertEquals(3, prefs.getInt("match_open_count", -1))
        assertTrue(!shown("Reklamı kapat"))
    }

    @Test @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aMinutesBarRisesForHomeFallsForAwayAndAMinuteWithoutDataHasNone() {
        // 910 px wide for minutes 0-90: minute m is centred at x = 5 + 10m; the chart is 200 px high, its middle at y = 100.
        val bitmap = ImageBitmap(910, 214)
        // Builds the drawer with a Density of 1, so dp and px are equal. The value map gives
        // minute 10 a value of +0.5 and minute 20 a value of −1.0.
        val drawer = GoalTimelineDrawer(
            Density(1f), 90, 0xFF000000, Paint(), PathEffect.dashPathEffect(floatArrayOf(4f, 4f)),
            mapOf(10 to 0.5, 20 to -1.0), arrayListOf<Any>(), 0xFFFFFFFF, Paint(),
        )
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(bitmap), Size(910f, 214f)) { drawer(this) }
        val pixels = bitmap.toPixelMap()
        val home = Color(MatchViews.homeBarColor).toArgb()
        // Minute 10 is centred at x 105. Its +0.5 bar rises half of the 100 px above the middle,
        // to y 50, so y 60 lies inside it.
        assertEquals(home, pixels[105, 60].toArgb())
        // Nothing is drawn below the middle for a positive value, so the pixel stays fully
        // transparent.
        assertEquals(0, pixels[105, 140].toArgb())
        // Minute 20 is centred at x 205. Its −1.0 bar falls the full 100 px to y 200, so y 190
        // lies inside it.
        assertEquals(Color(MatchViews.awayBarColor).toArgb(), pixels[205, 190].toArgb())
        // Minute 40, at x 405, has no entry in the map, so no bar is drawn there.
        assertEquals(0, pixels[405, 60].toArgb())
    }
}
