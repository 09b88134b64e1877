package app.home

import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import app.data.FollowStore
import app.data.FollowedMatch
import app.data.Match
import app.data.MatchApi
import app.data.UserProfileStore
import app.notify.LiveNotifier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The match tab's shared pieces: MatchScreen holds the states, ScreenContent draws them, and these
// load, refresh and draw the rows.

@Suppress("UNCHECKED_CAST")
fun MutableState<*>.asAny() = this as MutableState<Any?>

/** The Int a state holds, e.g. the selected day offset. */
fun readInt(state: MutableState<*>): Int = (state.value as Number).toInt()

fun MutableState<Set<String>>.toggleId(title: String) {
    var collapsedLeagues by this
    // The collapsed state is keyed by league name, so it carries over between days for leagues
    // with the same name.
    collapsedLeagues = if (collapsedLeagues.contains(title)) collapsedLeagues - title else collapsedLeagues + title
}

/** Loads the signed-in user's follows into entries and their match ids into ids. */
@Suppress("UNCHECKED_CAST")
suspend fun loadFavorites(context: Context, entries: MutableState<*>, ids: MutableState<*>) {
    var followedEntries by (entries as MutableState<List<FollowedMatch>>)
    var followedIds by (ids as MutableState<Set<String>>)
    followedEntries = FollowStore.load(context)
    followedIds = followedEntries.map { it.matchId }.toSet()
}

/**
 * Fetches the chosen day's matches into matches: flags goals against the list it replaces and tells
 * the notifier about followed matches.
 */
@Suppress("UNCHECKED_CAST")
suspend fun refreshMatches(
    matches: MutableState<*>,
    loading: MutableState<*>,
    dayOffset: MutableState<*>,
    goals: MutableState<*>,
    follows: MutableState<*>,
    scope: CoroutineScope,
    context: Context,
) {
    var apiMatches by (matches as MutableState<List<Match>>)
    var isLoading by (loading as MutableState<Boolean>)
    val selectedDateOffset by (dayOffset as MutableState<Int>)
    var goalFlashes by (goals as MutableState<Map<String, Boolean>>)
    val followedEntries by (follows as MutableState<List<FollowedMatch>>)
    // The spinner shows only on an empty list. A refresh keeps the current matches on screen
    // instead of blanking them.
    if (apiMatches.isEmpty()) {
        isLoading = true
    }
    // The day and the current list are captured before the background fetch. Both may change
    // while it runs.
    val day = selectedDateOffset
    val previous = apiMatches
    val fetched = withContext(Dispatchers.IO) { MatchApi.fetchMatches(day) }
    // The user switched to another day while loading
    if (day != selectedDateOffset) return
    isLoading = false
    // A failed fetch (null) keeps the previous matches. The loading flag is already cleared by
    // this point.
    if (fetched == null) return
    // Goals are detected only for today's list and only against an earlier fetch. The first
    // load has nothing to compare with, so it never flashes.
    if (day == 0 && previous.isNotEmpty()) {
        val previousById = previous.associateBy { it.id }
        for (match in fetched) {
            val old = previousById[match.id] ?: continue
            // Equal score text means nothing changed, so the number parsing below is skipped.
            if (old.score == match.score) continue
            // A score that is not a number counts as 0. For example, "-" to "1" reads as 0 to
            // 1 and still counts as a goal.
            val oldHome = old.homeScore.toIntOrNull() ?: 0
            val oldAway = old.awayScore.toIntOrNull() ?: 0
            val newHome = match.homeScore.toIntOrNull() ?: 0
            val newAway = match.awayScore.toIntOrNull() ?: 0
            // Flashes only when at least one side's score went up. A score that stayed the
            // same or went down is skipped.
            if (newHome <= oldHome && newAway <= oldAway) continue
            val homeScored = newHome > oldHome
            val matchId = match.id
            // Value true means the home side scored and false the away side. The row marks
            // that team, so the Boolean's direction must not change. When both scores
            // rise in one poll, the flash marks the home side.
            goalFlashes = goalFlashes + (matchId to homeScored)
            scope.launch {
                delay(3000)
                // The clear happens only if the entry still holds the side this timer set. If
                // the other side scores within the 3 seconds, the map now holds the opposite
                // value, so this timer leaves that newer flash alone.
                if (goalFlashes[matchId] == homeScored) {
                    goalFlashes = goalFlashes - matchId
                }
            }
        }
    }
    // The list is replaced only after the comparison, because the comparison needs the old
    // scores in previous.
    apiMatches = fetched
    if (day == 0) {
        // Followed-match alerts run only for today's live list. They use the follow entries
        // held at this moment.
        LiveNotifier.notifyFollowed(context, fetched, followedEntries)
    }
}

/** The favourites block's header. */
@Composable
fun favoritesSection(collapsed: Boolean, count: Int, day: Int, onToggle: () -> Unit) {
    SectionToggleLambda(collapsed, count, day, onToggle, 0)()
}

/** A league's header in the grouped list; a tap folds the league. */
@Composable
fun SectionHeader(code: String, items: List<Any>, dayOffset: MutableState<Int>, collapsed: MutableState<Set<String>>) {
    LeagueToggleLambda(code, items.size, dayOffset.value, collapsed.value.contains(code), { collapsed.toggleId(code) }, 0)()
}

@Composable
fun menuButtonIcon() {
    Icon(Icons.Filled.MoreVert, contentDescription = "Menü")
}

/** The list menu's items: one list, or sections by league. */
object OptionMenuItems {
    val oneList: @Composable () -> Unit = { Text("Tek liste") }
    val groupByLeague: @Composable () -> Unit = { Text("Liglere göre grupla") }
}

/** A list menu item: kind 4 shows one list, kind 5 sections by league; either closes the menu. */
class OptionChangeAction(private val oneList: MutableState<Any?>, private val menuOpen: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        oneList.value = kind == 4
        menuOpen.value = false
    }
}

/** Pull to refresh: fetches the day again while the spinner shows. */
@Suppress("UNCHECKED_CAST")
fun refreshContent(
    scope: CoroutineScope,
    refreshing: MutableState<Boolean>,
    context: Context,
    matches: MutableState<List<Match>>,
    loading: MutableState<Boolean>,
    dayOffset: MutableState<Int>,
    goals: MutableState<Map<String, Boolean>>,
    follows: MutableState<List<FollowedMatch>>,
) {
    RefreshOnClick(scope, refreshing, context, matches as MutableState<List<Any?>>, loading, dayOffset, goals.asAny(), follows.asAny())()
}

/** The list area: spinner, empty state or the matches (see PullRefreshContent). */
@Composable
fun BoxScope.MatchSectionHost(
    visibleMatches: List<Match>,
    isLoading: MutableState<Boolean>,
    apiMatches: MutableState<List<Match>>,
    showFollowingOnly: MutableState<Boolean>,
    selectedDateOffset: MutableState<Int>,
    searchQuery: MutableState<String>,
    showOneList: MutableState<Boolean>,
    followedMatches: List<Match>,
    query: String,
    sortedFollowed: List<Match>,
    sortedOthers: List<Match>,
    collapsedLeagues: MutableState<Set<String>>,
    goalFlashes: MutableState<Map<String, Boolean>>,
    pendingMatch: MutableState<Match?>,
    scope: CoroutineScope,
    showLoginDialog: MutableState<Boolean>,
    followedIds: MutableState<Set<String>>,
    context: Context,
    followedEntries: MutableState<List<FollowedMatch>>,
    followDialogMatch: MutableState<Match?>,
    leagueGroups: List<Pair<String, List<Match>>>,
) {
    PullRefreshContent(
        visibleMatches, isLoading.asAny(), apiMatches.asAny(), showFollowingOnly.asAny(), selectedDateOffset.asAny(), searchQuery.asAny(),
        showOneList.asAny(), ArrayList(followedMatches), query, sortedFollowed, sortedOthers, collapsedLeagues.asAny(), goalFlashes.asAny(),
        pendingMatch.asAny(), scope, showLoginDialog.asAny(), followedIds.asAny(), context, followedEntries.asAny(),
        followDialogMatch.asAny(), ArrayList(leagueGroups)
    )(this)
}

/**
 * One match row. Followed rows (the favourites block) name their league above the row; the others
 * sit under their league's header.
 */
@Composable
fun LazyItemScope.MatchRowItem(
    item: Any,
    goalFlashes: MutableState<*>,
    selected: MutableState<*>,
    scope: CoroutineScope,
    showingLogin: MutableState<*>,
    followedIds: MutableState<*>,
    context: Context,
    followedEntries: MutableState<*>,
    followDialogMatch: MutableState<*>,
) {
    val items = listOf(item as Match)
    if ((followedIds.value as Set<*>).contains(item.id)) {
        FilterChipContent(items, goalFlashes.asAny(), selected.asAny(), scope, showingLogin.asAny(), followedIds.asAny(), context, followedEntries.asAny(), followDialogMatch.asAny(), 2)(this, 0)
    } else {
        FilterChipContent(items, followedIds.asAny(), goalFlashes.asAny(), selected.asAny(), scope, showingLogin.asAny(), context, followedEntries.asAny(), followDialogMatch.asAny(), 1)(this, 0)
    }
}

/** A row tap: opens the match (state holds the opened match). */
class ItemToggleLambda(private val item: Match, private val state: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        state.value = item
    }
}

/**
 * The row's follow button: a signed-out user gets the login prompt, a followed match is unfollowed
 * and the follows reloaded, any other match opens the follow dialog.
 */
class ItemContentLambda(
    private val item: Match,
    private val scope: CoroutineScope,
    loginState: MutableState<Any?>,
    private val idsState: MutableState<Any?>,
    private val context: Context,
    private val entriesState: MutableState<Any?>,
    dialogState: MutableState<Any?>,
    private val kind: Int,
) : () -> Unit {
    private var showLoginDialog by loginState
    private var followDialogMatch by dialogState
    private val followedIds get() = idsState.value as Set<*>

    private suspend fun loadFollowed() = RefreshDataAction(context, entriesState, idsState)(scope)

    override fun invoke() {
        // Logged-out users get the login prompt. Unfollowing happens at once, while following
        // opens a dialog first.
        if (!UserProfileStore.isLoggedIn()) {
            showLoginDialog = true
        } else if (followedIds.contains(item.id)) {
            scope.launch {
                FollowStore.remove(context, item.id)
                loadFollowed()
            }
        } else {
            followDialogMatch = item
        }
    }
}
