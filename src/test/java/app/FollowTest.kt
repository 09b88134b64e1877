/*
 * Checks following a match market against a threshold. It covers the follow sheet, the Takiplerim
 * list, the single notification sent once the line is passed, follows made from a search, and the
 * helper functions that compute stat values, halves and score pairs. The UI tests launch
 * MainActivity against the BackendRule server and count as signed in by setting UserProfileStore
 * directly. They read stored follows back from FollowRepository on the test thread. Notifications
 * are read from Robolectric's shadow NotificationManager by their title extra. The last two tests
 * call the helpers directly on a fixed live match and start no activity.
 */
package app

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.data.FollowRepository
import app.data.FollowedMatch
import app.data.Market
import app.data.Match
import app.data.Period
import app.data.Side
import app.data.UserProfile
import app.data.UserProfileStore
import app.home.computeStatValue
import app.home.isHalfIncluded
import app.home.parseScorePair
import app.model.StatItem
import app.model.StatPeriod
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w392dp-h1200dp")
class FollowTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private var scenario: ActivityScenario<MainActivity>? = null
    /**
     * A getter, so each use asks ApplicationProvider for the application context again.
     */
    private val context get() = ApplicationProvider.getApplicationContext<Context>()

    @After fun close() {
        scenario?.close()
        UserProfileStore.userProfile.value = null
    }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    /**
     * Lists the title of every notification posted so far, in posting order; a notification
     * without a title gives null.
     */
    private fun notifications() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        .map { it.extras.getString(Notification.EXTRA_TITLE) }

    /**
     * runBlocking holds the calling thread until the repository returns, so it can run inside a
     * waitUntil condition.
     */
    private fun follows() = runBlocking { FollowRepository.fetchFollows(context) }

    @Test fun aFollowWithAThresholdIsListedAndNotifiesOnceWhenPassed() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Bundesliga")
        // The profile is set only after the list has loaded, so the follow button finds a user who
        // is already signed in.
        UserProfileStore.userProfile.value = UserProfile("u1", null, null)
        // Bayern München 4 - 1 Borussia Dortmund, 76': the first half is over, so it is not offered.
        compose.onAllNodesWithText("🎯").onFirst().performClick()
        waitFor("Takip Et")
        assertTrue(compose.onAllNodesWithText("1. Yarı").fetchSemanticsNodes().isEmpty())
        compose.onNodeWithText("Maç").performClick()
        waitFor("Seçim: Maç Toplam Gol 5.5 Üst")
        compose.onNodeWithContentDescription("Azalt").performClick() // not below the current 5 goals + 0.5
        // One step up from 5.5 gives 6.5, so each press moves the line by one goal.
        compose.onNodeWithContentDescription("Artır").performClick()
        waitFor("Seçim: Maç Toplam Gol 6.5 Üst")
        compose.onNode(hasText("Takip Et") and hasClickAction()).performClick()
        // Storing the follow happens asynchronously, so the test polls the repository instead of
        // asserting once.
        compose.waitUntil(10_000) { follows().isNotEmpty() }
        compose.onNodeWithText("Takiplerim").performClick()
        waitFor("Maç Toplam Gol 6.5 Üst")
        // The list shows the current total of 4 + 1 = 5 goals next to the line.
        assertTrue(compose.onAllNodesWithText("Güncel: 5").fetchSemanticsNodes().isNotEmpty())
        // Seven goals pass the line: today's next poll notifies, and the one after does not again.
        server.call("POST", "/admin/match?id=m-0-11&homeScore=6")
        compose.onNodeWithText("Maçlar").performClick()
        // Each check moves the compose main clock on by one second, which drives polling that runs
        // on that clock; the 15-second limit is real time.
        compose.waitUntil(15_000) { compose.mainClock.advanceTimeBy(1_000); notifications().isNotEmpty() }
        assertEquals(listOf("Barem geçildi: Maç Toplam Gol 6.5 Üst"), notifications())
        // Six more clock seconds let further polls run; the count staying at one shows that a
        // follow already passed is not notified again.
        compose.mainClock.advanceTimeBy(6_000)
        compose.waitForIdle()
        assertEquals(1, notifications().size)
        compose.onNodeWithText("Takiplerim").performClick()
        // The passed follow is now listed as won.
        waitFor("Kazandı")
    }

    @Test fun aSearchFollowsTheTeamsLiveMatchesAndListsThem() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        UserProfileStore.userProfile.value = UserProfile("u1", null, null)
        compose.onNodeWithText("Takiplerim").performClick()
        compose.onNodeWithContentDescription("Ara").performClick()
        waitFor("Temizle") // the start prompt until two letters are typed
        // Two letters are enough to search, and "gala" is expected to match exactly one live
        // match.
        compose.onNode(hasSetTextAction()).performTextInput("gala")
        compose.onNode(hasText("Takip Et") and hasClickAction()).performClick()
        waitFor("Maç Toplam Gol 3.5 Üst") // Galatasaray 2 - 1 Fenerbahçe: over the next goal
        // A single follow is stored, for the match with id m-0-1.
        assertEquals(listOf("m-0-1"), follows().map { it.matchId })
    }

    /**
     * A live fixture: home 3, away 1, minute 60, status SecondHalf, half-time score "1:1".
     */
    private val live = Match("m", "L", "A", "B", "3", "1", 60, "SecondHalf", "19:00", null, null, false, "1:1")

    @Test fun statValuesByHalfAndById() {
        // Goals: the second half is the score less the half-time score, each side floored at 0.
        assertEquals(2, computeStatValue(Market.Goals, Period.SecondHalf, Side.Total, live, null))
        assertEquals(1, computeStatValue(Market.Goals, Period.FirstHalf, Side.Away, live, null))
        // Away 0 − 1 gives −1, which is floored to 0.
        assertEquals(0, computeStatValue(Market.Goals, Period.SecondHalf, Side.Away, live.copy(awayScore = "0"), null))
        // Other stats are read by id from the period's statistics: corners are "16".
        val stats = FollowedMatch("m", listOf(StatPeriod("2nd Half", listOf(StatItem("16", "Korner", "4", "3")))))
        // The second-half corners are 4 + 3 = 7.
        assertEquals(7, computeStatValue(Market.Corners, Period.SecondHalf, Side.Total, live, stats))
        // The statistics hold no first-half period, so the value is 0.
        assertEquals(0, computeStatValue(Market.Corners, Period.FirstHalf, Side.Total, live, stats))
        // No item in the period matches the yellow-card id, so the value is 0.
        assertEquals(0, computeStatValue(Market.YellowCards, Period.SecondHalf, Side.Total, live, stats))
    }

    @Test fun halvesAndScores() {
        // During the second half the first half is over and counts as included, while the half
        // still running does not.
        assertTrue(isHalfIncluded(Period.FirstHalf, live))
        assertFalse(isHalfIncluded(Period.SecondHalf, live))
        // A half that is still being played is not included.
        assertFalse(isHalfIncluded(Period.FirstHalf, live.copy(status = "FirstHalf")))
        assertTrue(isHalfIncluded(Period.Match, live.copy(status = "FT")))
        assertEquals(2 to 1, parseScorePair("2:1"))
        // A part that is not a number reads as 0.
        assertEquals(0 to 1, parseScorePair("x:1"))
        // An empty string gives 0 to 0 rather than an error.
        assertEquals(0 to 0, parseScorePair(""))
    }
}
