/*
 * Covers the match list: day tabs, search, sort order, folding a league, following from the list,
 * polling every five seconds, pull-to-refresh and goal flashes. The UI tests launch MainActivity
 * against the BackendRule server and take a visible league header as the sign that the first fetch
 * has landed. Score changes are made on the server through its admin endpoint and then checked in
 * the UI. The last two tests skip the UI. They call FetchWithLoadingCoroutine and refreshMatches
 * directly with their own Compose states after Backend.init with the application context.
 */
package app

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeDown
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.data.Backend
import app.data.FollowedMatch
import app.data.Match
import app.data.UserProfile
import app.data.UserProfileStore
import app.home.FetchWithLoadingCoroutine
import app.home.refreshMatches
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.advanceTimeBy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w392dp-h1200dp")
class MatchListTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() {
        scenario?.close()
        UserProfileStore.userProfile.value = null
    }

    private fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Premier League")
    }

    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    /**
     * Matches whole texts only, unlike the substring search in the other test classes, so a row
     * label has to equal the text exactly.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /**
     * The top edge of the first matching node in root coordinates; a smaller value means the node
     * sits higher on the screen.
     */
    private fun top(text: String) = compose.onAllNodesWithText(text).onFirst().fetchSemanticsNode().boundsInRoot.top

    @Test fun todayShowsLiveMatchesByLeagueAndAnotherDayItsOwn() {
        launch()
        assertTrue(shown("Arsenal") && shown("Galatasaray") && shown("Süper Lig"))
        assertTrue(!shown("Barcelona") && !shown("Newcastle United")) // not started, finished
        // Switches the list to the previous day, whose matches come from a separate fetch.
        compose.onNodeWithText("Dün").performClick()
        waitFor("Fulham")
        // A finished match carries the "Bitti" label, and today's live matches are gone from the
        // list.
        assertTrue(shown("Bitti") && !shown("Chelsea"))
    }

    @Test fun searchIgnoresCaseAndSpacesAndMatchesTeamsOrLeague() {
        launch()
        // The leading and trailing spaces and the capitals are ignored, and the name matches the
        // opposing team in a row, so that row appears.
        compose.onNode(hasSetTextAction()).performTextInput(" CHELSEA ")
        waitFor("Arsenal")
        assertTrue(!shown("Liverpool") && !shown("Galatasaray"))
        // The input now reads " CHELSEA x", which matches no team or league and brings up the
        // empty-result message.
        compose.onNode(hasSetTextAction()).performTextInput("x")
        waitFor("Sonuç bulunamadı")
    }

    @Test fun leagueSearchAndSortOrder() {
        launch()
        // The text matches a league name, so every match in that league is listed.
        compose.onNode(hasSetTextAction()).performTextInput("premier")
        waitFor("Liverpool")
        assertTrue(top("Arsenal") < top("Liverpool")) // today: 88' before 5'
        compose.onNodeWithText("Dün").performClick()
        waitFor("Brentford")
        // Other days are sorted by kick-off time.
        assertTrue(top("Manchester United") < top("Arsenal")) // other days: 14:30 before 16:00
    }

    @Test fun aLeagueHeaderFoldsItsMatches() {
        launch()
        // The first tap folds the league and hides its rows, and the second tap shows them again.
        compose.onNodeWithText("Serie A").performClick()
        compose.waitUntil(5_000) { !shown("Inter") }
        compose.onNodeWithText("Serie A").performClick()
        waitFor("Inter")
    }

    @Test fun followButtonAsksSignedOutUsersToLogIn() {
        launch()
        compose.onAllNodesWithText("🎯").onFirst().performClick()
        // A signed-out user is asked to log in, and no follow sheet opens.
        waitFor("Giriş gerekli")
    }

    @Test fun followingPinsTheMatchToFavouritesAndTheFilterShowsOnlyFollowed() {
        launch()
        // Setting the profile directly counts as signed in without going through the login flow.
        UserProfileStore.userProfile.value = UserProfile("u1", null, null)
        compose.onAllNodesWithText("🎯").onFirst().performClick()
        waitFor("Takip Et")
        compose.onNode(hasText("Takip Et") and hasClickAction()).performClick()
        waitFor("Favoriler")
        // Exactly one row shows the bell, so the follow applies only to the match that was tapped.
        assertEquals(1, compose.onAllNodesWithText("🔔").fetchSemanticsNodes().size)
        // The favourites filter is the clickable "Favoriler" chip (the block's header has the word too).
        compose.onAllNodes(hasText("Favoriler") and hasClickAction()).onFirst().performClick()
        // Only followed matches remain, and their button shows the bell, so no "🎯" is left on
        // screen.
        compose.waitUntil(5_000) { !shown("🎯") }
        compose.onNodeWithText("🔔").performClick() // a followed match is unfollowed at once
        waitFor("Takip ettiğin maç yok")
    }

    @Test fun todaysListIsPolledEveryFiveSeconds() {
        launch()
        server.call("POST", "/admin/match?id=m-0-9&awayScore=2")
        // 5_100 ms of clock time covers one five-second poll interval plus a margin.
        compose.mainClock.advanceTimeBy(5_100)
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Inter") and hasText("2")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun aScoreChangeShowsAfterAPullToRefresh() {
        launch()
        server.call("POST", "/admin/match?id=m-0-9&homeScore=1")
        // Swiping down on a row starts a refresh without any clock advance.
        compose.onNodeWithText("Inter").performTouchInput { swipeDown() }
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Inter") and hasText("1")).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test fun aCancelledPullToRefreshStopsItsSpinner() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Backend.init(context)
        val refreshing = mutableStateOf(false)
        // UNDISPATCHED runs the body on this thread up to its first suspension. The refreshing
        // flag is therefore already set when launch returns, while the fetch is still waiting for
        // the network.
        val pull = launch(start = CoroutineStart.UNDISPATCHED) {
            FetchWithLoadingCoroutine(refreshing, mutableStateOf(emptyList<Match>()), mutableStateOf(true), mutableStateOf(0),
                mutableStateOf(emptyMap<String, Boolean>()), mutableStateOf(emptyList<FollowedMatch>()), this, context)(this)
        }
        assertTrue(refreshing.value) // the fetch is under way
        pull.cancelAndJoin()
        // Cancelling during the fetch still clears refreshing, so the spinner cannot stay on.
        assertFalse(refreshing.value)
    }

    @Test fun goalsFlashOnARisingScoreOnlyAfterAnEarlierFetch() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        Backend.init(context)
        val matches = mutableStateOf<List<Match>>(emptyList())
        val goals = mutableStateOf<Map<String, Boolean>>(emptyMap())
        // The goal-flash timers run on this TestScope's virtual clock, so advancing it fires them
        // at once.
        val timers = TestScope()
        val follows = mutableStateOf(listOf(FollowedMatch("m-0-1")))
        suspend fun refresh(day: Int) = refreshMatches(matches, mutableStateOf(true), mutableStateOf(day), goals, follows, timers, context)
        // The first fetch has no earlier scores to compare with, so no goal flashes.
        refresh(0)
        assertEquals(emptyMap<String, Boolean>(), goals.value)
        server.call("POST", "/admin/match?id=m-0-1&awayScore=2")
        server.call("POST", "/admin/match?id=m-0-4&homeScore=2") // a falling score is no goal
        refresh(0)
        // Only m-0-1 flashes. A rising away score is stored as false, and m-0-4 gets no entry.
        assertEquals(mapOf("m-0-1" to false), goals.value)
        server.call("POST", "/admin/match?id=m-0-1&homeScore=3")
        refresh(0)
        // A rising home score is stored as true and replaces the earlier entry for the match.
        assertEquals(mapOf("m-0-1" to true), goals.value)
        timers.advanceTimeBy(3001)
        // After just over 3000 ms of timer time the entry is cleared.
        assertEquals(emptyMap<String, Boolean>(), goals.value)
        // The first refresh of the previous day sets a base for comparison, so the second refresh
        // sees a rising score.
        refresh(-1)
        server.call("POST", "/admin/match?id=m-n1-1&homeScore=3")
        refresh(-1)
        // A score that rises on the previous day's list still adds no entry.
        assertEquals(emptyMap<String, Boolean>(), goals.value) // only today's list flashes
    }
}
