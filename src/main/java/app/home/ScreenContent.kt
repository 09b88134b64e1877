/*
 * Wraps the home screen's header and match content in a text style with animated text motion, then
 * hands everything down to SearchHeaderContent. The MutableState parameters are shared objects, so
 * writes made anywhere deeper, such as the search query, menu flag, date offset or refresh flag,
 * update the caller's own state and trigger recomposition there. The plain lists and the query
 * string arrive already computed by the caller and are only passed along. No state is read or
 * changed at this level.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.style.TextMotion
import app.data.FollowedMatch
import app.data.Match
import kotlinx.coroutines.CoroutineScope

/**
 * Forwards every argument unchanged to SearchHeaderContent.
 */
@Composable
fun ScreenContent(
    padding: PaddingValues,
    followingOnly: Boolean,
    searchQuery: MutableState<String>,
    menuOpen: MutableState<Boolean>,
    showOneList: MutableState<Boolean>,
    selectedDateOffset: MutableState<Int>,
    followedIds: MutableState<Set<String>>,
    showFollowingOnly: MutableState<Boolean>,
    isRefreshing: MutableState<Boolean>,
    scope: CoroutineScope,
    context: Context,
    apiMatches: MutableState<List<Match>>,
    isLoading: MutableState<Boolean>,
    goalFlashes: MutableState<Map<String, Boolean>>,
    followedEntries: MutableState<List<FollowedMatch>>,
    visibleMatches: List<Match>,
    followedMatches: List<Match>,
    query: String,
    sortedFollowed: List<Match>,
    sortedOthers: List<Match>,
    collapsedLeagues: MutableState<Set<String>>,
    pendingMatch: MutableState<Match?>,
    showLoginDialog: MutableState<Boolean>,
    followDialogMatch: MutableState<Match?>,
    leagueGroups: List<Pair<String, List<Match>>>
) {
    // Copying LocalTextStyle.current changes only textMotion and keeps every other inherited style
    // attribute. Each Text below that takes its style from LocalTextStyle picks up
    // TextMotion.Animated, which suits text whose position or scale animates.
    CompositionLocalProvider(LocalTextStyle provides LocalTextStyle.current.copy(textMotion = TextMotion.Animated)) {
        SearchHeaderContent(
            padding = padding,
            followingOnly = followingOnly,
            searchQuery = searchQuery,
            menuOpen = menuOpen,
            showOneList = showOneList,
            selectedDateOffset = selectedDateOffset,
            followedIds = followedIds,
            showFollowingOnly = showFollowingOnly,
            isRefreshing = isRefreshing,
            scope = scope,
            context = context,
            apiMatches = apiMatches,
            isLoading = isLoading,
            goalFlashes = goalFlashes,
            followedEntries = followedEntries,
            visibleMatches = visibleMatches,
            followedMatches = followedMatches,
            query = query,
            sortedFollowed = sortedFollowed,
            sortedOthers = sortedOthers,
            collapsedLeagues = collapsedLeagues,
            pendingMatch = pendingMatch,
            showLoginDialog = showLoginDialog,
            followDialogMatch = followDialogMatch,
            leagueGroups = leagueGroups
        )
    }
}
