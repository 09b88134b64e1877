/*
 * Builds the match list screen in Compose. MatchScreen holds all of the screen's state and starts
 * the loaders for the chosen day and for followed matches. On every recomposition it filters the
 * loaded matches by day, follow status and search text, splits them into followed rows and league
 * groups sorted by name, and hands both to ScreenContent along with the state holders. The smaller
 * composables draw the pieces: a seven-day date strip, league and favourites headers with collapse
 * chevrons and counts, match rows with follow and goal-flash highlights, team logos with a letter
 * fallback, and empty-state text. While a match is pending from navigation, its detail screen
 * replaces the whole list.
 */
package app.home

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.auth.LoginRequiredDialog
import app.data.FollowStore
import app.data.FollowedMatch
import app.data.Match
import app.data.MatchApi
import app.data.PendingNavigation
import app.data.UserProfileStore
import app.notify.LiveNotifier
import coil.compose.SubcomposeAsyncImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * liveColor marks the selected day chip, followed rows and their border, and today's count in
 * league headers.
 */
val liveColor = Color(0xFF009933)
/**
 * pausedColor is the favourites accent, used for the header star and for the filter chip while it
 * is on.
 */
val pausedColor = Color(0xFFE8830C)
/**
 * alertColor tints the goal-flash gradient and fills the SideIndicator dot.
 */
val alertColor = Color(0xFFD32F2F)

@Composable
fun SearchField(text: String, onTextChange: (String) -> Unit, modifier: Modifier) {
    // The height is fixed at 34.dp, so the single-line field has 8.dp of padding above and below
    // its text inside that height.
    Surface(
        modifier = modifier.height(34.dp),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHighest
    ) {
        BasicTextField(
            value = text,
            onValueChange = onTextChange,
            singleLine = true,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
        )
    }
}

@Composable
fun TeamLogo(name: String, logo: String?, size: Float) {
    if (logo != null) {
        // The same size value, read as dp, sizes the image here and the TeamInitial fallback, so a
        // row keeps its layout whether or not a logo is set.
        SubcomposeAsyncImage(
            model = logo,
            contentDescription = name,
            modifier = Modifier.size(size.dp),
            loading = { AsyncImageSlot(name, size.dp, 0)(this, it) },
            error = { AsyncImageSlot(name, size.dp, 1)(this, it) }
        )
    } else {
        // No logo address: fall back to the initial letter
        TeamInitial(name, size)
    }
}

@Composable
fun MatchItem(
    item: Match,
    isFollowed: Boolean,
    goalFlash: Boolean?,
    label: String? = null,
    onClick: () -> Unit,
    onToggle: () -> Unit
) {
    // Goal flash wins over the followed highlight
    val background = if (goalFlash != null) {
        Brush.horizontalGradient(
            listOf(alertColor.copy(alpha = 0.28f), alertColor.copy(alpha = 0.06f))
        )
    } else if (isFollowed) {
        Brush.horizontalGradient(
            listOf(liveColor.copy(alpha = 0.22f), liveColor.copy(alpha = 0.06f))
        )
    } else {
        // Unflagged rows use a two-stop gradient of one colour, so every branch yields a Brush of
        // the same type.
        Brush.horizontalGradient(
            listOf(
                MaterialTheme.colorScheme.surfaceContainerHighest,
                MaterialTheme.colorScheme.surfaceContainerHighest
            )
        )
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = Color.Transparent,
        border = if (isFollowed) BorderStroke(1.dp, liveColor.copy(alpha = 0.5f)) else null
    ) {
        BannerContent(background, label, onClick, onToggle, item, goalFlash, isFollowed)()
    }
}

@Composable
fun DateChip(offset: Int, isSelected: Boolean, onClick: () -> Unit) {
    // The calendar is built once for each offset as now plus offset days. For example, offset -2
    // on a Friday gives Wednesday.
    val calendar = remember(offset) {
        Calendar.getInstance().apply { add(Calendar.DATE, offset) }
    }
    // Offsets -1, 0 and 1 get fixed words. Other offsets use the Turkish short weekday name with
    // its first character uppercased under Locale.ROOT.
    val label = when (offset) {
        -1 -> "D\u00fcn"
        0 -> "Bug\u00fcn"
        1 -> "Yar\u0131n"
        else -> SimpleDateFormat("EEE", Locale("tr", "TR")).format(calendar.time).replaceFirstChar { it.uppercase(Locale.ROOT) }
    }
    // The date line uses the Turkish day-and-short-month pattern, so each chip shows a weekday
    // label above a day and month.
    val date = SimpleDateFormat("d MMM", Locale("tr", "TR")).format(calendar.time)
    Surface(
        modifier = Modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(10.dp),
        color = if (isSelected) {
            liveColor
        } else {
            MaterialTheme.colorScheme.surfaceContainerHighest
        }
    ) {
        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(label, fontSize = 12.sp)
            Text(date, fontSize = 12.sp)
        }
    }
}

@Composable
fun DateStrip(
    selectedOffset: Int,
    onSelect: (Int) -> Unit
) {
    // The strip scrolls sideways, so all chips stay reachable on narrow screens.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 16.dp, vertical = 3.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Seven chips cover three days back through three days ahead. The chip whose offset equals
        // selectedOffset is the highlighted one, and a tap reports that chip's offset.
        for (offset in -3..3) {
            DateChip(offset = offset, isSelected = offset == selectedOffset) { onSelect(offset) }
        }
    }
}

@Composable
fun EmptyState(followingOnly: Boolean, selectedDay: Int, query: String) {
    // The text is chosen by precedence: a non-empty query first, then the following-only mode,
    // then today versus another day. Both title and subtitle follow the same order, so they always
    // describe the same case.
    val title = if (query.isNotEmpty()) {
        "Sonu\u00e7 bulunamad\u0131"
    } else if (followingOnly) {
        "Takip etti\u011fin ma\u00e7 yok"
    } else if (selectedDay == 0) {
        "\u015eu an canl\u0131 ma\u00e7 yok"
    } else {
        "Bu tarihte ma\u00e7 yok"
    }
    val subtitle = if (query.isNotEmpty()) {
        "\"" + query + "\" i\u00e7in e\u015fle\u015fen ma\u00e7 yok"
    } else if (followingOnly) {
        "Bir ma\u00e7\u0131n istatistik ekran\u0131ndan bildirim takibi ekleyebilirsin"
    } else if (selectedDay == 0) {
        "A\u015fa\u011f\u0131 \u00e7ekerek yenileyebilirsin"
    } else {
        "Ba\u015fka bir g\u00fcn se\u00e7meyi dene"
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The search-off icon shows only when a query is present, matching the first branch of the
        // text choice.
        Icon(
            if (query.isEmpty()) Icons.Filled.SportsSoccer else Icons.Filled.SearchOff,
            contentDescription = null,
            modifier = Modifier.size(44.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(12.dp))
        Text(
            title,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(4.dp))
        Text(
            subtitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            textAlign = TextAlign.Center
        )
    }
}

@Composable
fun FavoritesFilter(isActive: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 4.dp)
    ) {
        // RoundedCornerShape(50) rounds each corner by 50 percent, which gives the chip a pill
        // outline at any width.
        Surface(
            modifier = Modifier.clickable(onClick = onClick),
            shape = RoundedCornerShape(50),
            color = if (isActive) pausedColor else MaterialTheme.colorScheme.surfaceContainerHighest
        ) {
            // The "Favoriler" chip: star and label, white while the filter is on.
            ProfileSectionContent(2, isActive)(currentComposer, 0)
        }
    }
}

@Composable
fun FavoritesHeader(
    collapsed: Boolean,
    totalMatches: Int,
    selectedDay: Int,
    onClick: () -> Unit
) {
    // The favourites header reuses LeagueHeader with a fixed title and the star turned on, so it
    // collapses and counts the same way a league does.
    LeagueHeader(
        title = "Favoriler",
        count = totalMatches,
        selectedDay = selectedDay,
        collapsed = collapsed,
        showFavoriteIcon = true,
        onClick = onClick
    )
}

@Composable
fun SideIndicator() {
    // On the 6.dp square spacer, the 50 percent rounding turns the surface into a small red
    // circle.
    Surface(
        shape = RoundedCornerShape(50),
        color = alertColor
    ) {
        Spacer(Modifier.size(6.dp))
    }
}

@Composable
fun MatchSection(title: String, count: Int, selectedDay: Int, collapsed: Boolean, onClick: () -> Unit) {
    // MatchSection is LeagueHeader with the star turned off.
    LeagueHeader(
        title = title,
        count = count,
        selectedDay = selectedDay,
        collapsed = collapsed,
        showFavoriteIcon = false,
        onClick = onClick
    )
}

@Composable
fun TeamInitial(name: String, size: Float) {
    // The size argument sets the circle's diameter in dp, and the letter is 0.42 of it. For
    // example, 24 gives a 24.dp circle with a 10.08.sp letter. An empty name leaves the circle
    // blank.
    Box(
        modifier = Modifier
            .size(size.dp)
            .clip(CircleShape)
            .background(MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.18f)),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = name.take(1).uppercase(Locale.ROOT),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = (size * 0.42).sp,
            fontWeight = FontWeight.Bold
        )
    }
}

@Composable
fun LeagueHeader(
    title: String,
    count: Int,
    selectedDay: Int,
    collapsed: Boolean,
    showFavoriteIcon: Boolean,
    onClick: () -> Unit
) {
    // The whole row is the click target for collapse and expand. The chevron points right while
    // collapsed and down while expanded.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            if (collapsed) Icons.Filled.ChevronRight else Icons.Filled.ExpandMore,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.width(6.dp))
        if (showFavoriteIcon) {
            Icon(
                imageVector = Icons.Filled.Star,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = pausedColor
            )
            Spacer(Modifier.width(4.dp))
        }
        // The weight(1f) title fills the free width, which pushes the count text to the right
        // edge.
        Text(
            title,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        // Today's counts are labelled as live and drawn in liveColor, while other days count
        // plain matches.
        Text(
            text = if (selectedDay == 0) "$count canl\u0131" else "$count ma\u00e7",
            color = if (selectedDay == 0) liveColor else MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

/**
 * Setting followingOnly makes this composable ignore pending navigation and start with the follow
 * filter on. Later changes to the argument do not reset that filter, because its state is
 * remembered without a key.
 */
@Composable
fun MatchScreen(followingOnly: Boolean = false) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Each state is kept as its holder object so it can be passed to the loaders and
    // ScreenContent. Where this composable reads or writes the value itself, a delegate sits
    // beside the holder.
    val apiMatchesState = remember { mutableStateOf<List<Match>>(emptyList()) }
    val apiMatches by apiMatchesState
    val isLoading = remember { mutableStateOf(true) }
    val isRefreshing = remember { mutableStateOf(false) }
    val collapsedLeagues = remember { mutableStateOf<Set<String>>(emptySet()) }
    val followedIdsState = remember { mutableStateOf<Set<String>>(emptySet()) }
    val followedIds by followedIdsState
    val followedEntries = remember { mutableStateOf<List<FollowedMatch>>(emptyList()) }
    val pendingMatchState = remember { mutableStateOf<Match?>(null) }
    var pendingMatch by pendingMatchState
    val followDialogMatchState = remember { mutableStateOf<Match?>(null) }
    var followDialogMatch by followDialogMatchState
    val showLoginDialogState = remember { mutableStateOf(false) }
    var showLoginDialog by showLoginDialogState
    val searchQueryState = remember { mutableStateOf("") }
    val searchQuery by searchQueryState
    val showOneList = remember { mutableStateOf(false) }
    val menuOpen = remember { mutableStateOf(false) }
    val selectedDateOffsetState = remember { mutableStateOf(0) }
    val selectedDateOffset by selectedDateOffsetState
    val showFollowingOnlyState = remember { mutableStateOf(followingOnly) }
    val showFollowingOnly by showFollowingOnlyState
    val goalFlashes = remember { mutableStateOf<Map<String, Boolean>>(emptyMap()) }

    // Live matches in match order, other days in kickoff order
    fun sortMatches(matches: List<Match>): List<Match> {
        // The branch reads selectedDateOffset at call time. For example, minutes 80, 12 and 45
        // give 80, 45, 12 today, while other days order rows by kickoff.
        return if (selectedDateOffset == 0) {
            matches.sortedByDescending { it.minute }
        } else {
            matches.sortedBy { it.kickoff }
        }
    }

    suspend fun loadMatches() {
        // A new day starts from an empty list, so the spinner shows and nothing flashes.
        StartupLoader(apiMatchesState.asAny(), isLoading.asAny(), selectedDateOffsetState.asAny(), goalFlashes.asAny(), followedEntries.asAny(), scope, context)(scope)
    }

    // loadFollowed runs again each time the detail screen is left, so the followed set is read
    // again afterwards.
    suspend fun loadFollowed() {
        LoadMatchesAction(context, followedEntries, followedIdsState)(scope)
    }

    // Runs again whenever another day is chosen. A load for the old day that finishes late is
    // dropped by the day check in refreshMatches.
    LaunchedEffect(selectedDateOffset) {
        loadMatches()
    }

    LaunchedEffect(Unit) {
        // Follows are loaded first, so the notifier and the favourites split see them; then today's
        // list is polled.
        PollingCoroutine(followedEntries.asAny(), followedIdsState.asAny(), selectedDateOffsetState.asAny(), apiMatchesState.asAny(), isLoading.asAny(), goalFlashes.asAny(), scope, context)(this)
    }

    // Reading the value during composition makes a new pending id restart the effect below. A
    // non-null result from takeMatch becomes the opened match.
    val pendingMatchId = PendingNavigation.matchId.value
    LaunchedEffect(pendingMatchId) {
        if (!followingOnly) {
            PendingNavigation.takeMatch()?.let { pendingMatch = it }
        }
    }

    val openedMatch = pendingMatch
    // When a match is open, the detail screen is drawn and the early return skips the list and
    // both dialogs. Back and the detail's close callback both clear pendingMatch and reload
    // follows.
    if (openedMatch != null) {
        BackHandler {
            pendingMatch = null
            scope.launch { loadFollowed() }
        }
        MatchDetailScreen(openedMatch) {
            pendingMatch = null
            scope.launch { loadFollowed() }
        }
        return
    }

    // Today shows only live matches, while other days keep every loaded match. The follow and
    // search filters then narrow this list in turn.
    var visibleMatches = if (selectedDateOffset == 0) apiMatches.filter { it.isLive } else apiMatches
    // The query is trimmed and lowercased with Locale.ROOT and matched as a substring of either
    // team or the league, also lowercased. For example, "  Real " becomes "real" and matches "Real
    // Madrid". A blank query leaves the list unfiltered.
    val query = searchQuery.trim().lowercase(Locale.ROOT)
    if (showFollowingOnly) {
        visibleMatches = visibleMatches.filter { followedIds.contains(it.id) }
    }
    if (query.isNotEmpty()) {
        visibleMatches = visibleMatches.filter {
            it.homeTeam.lowercase(Locale.ROOT).contains(query) ||
                it.awayTeam.lowercase(Locale.ROOT).contains(query) ||
                it.league.lowercase(Locale.ROOT).contains(query)
        }
    }
    // Followed and other rows split the same list, so no match appears in both the favourites
    // section and a league group. With the follow filter on, otherMatches is empty.
    val followedMatches = visibleMatches.filter { followedIds.contains(it.id) }
    val otherMatches = visibleMatches.filter { !followedIds.contains(it.id) }
    // toSortedMap orders leagues by natural String order, which is case-sensitive. For example,
    // "Serie A", "La Liga" and "Premier" come out as La Liga, Premier, Serie A.
    val leagueGroups = otherMatches.groupBy { it.league }.toSortedMap().map { (league, leagueMatches) -> league to leagueMatches }
    val sortedOthers = sortMatches(otherMatches)
    val sortedFollowed = sortMatches(followedMatches)

    Scaffold { padding ->
        ScreenContent(
            padding, followingOnly, searchQueryState, menuOpen, showOneList, selectedDateOffsetState, followedIdsState,
            showFollowingOnlyState, isRefreshing, scope, context, apiMatchesState, isLoading, goalFlashes, followedEntries,
            visibleMatches, followedMatches, query, sortedFollowed, sortedOthers, collapsedLeagues, pendingMatchState,
            showLoginDialogState, followDialogMatchState,
            // Taking rows from sortedOthers keeps the day's sort order inside each league.
            leagueGroups.map { (league, _) -> league to sortedOthers.filter { it.league == league } }
        )
    }

    val followMatch = followDialogMatch
    // The follow dialog appears whenever followDialogMatch is set. Dismissing it only clears the
    // match, while confirming also refreshes follows in a new coroutine.
    if (followMatch != null) {
        FollowDialog(followMatch, null, { followDialogMatch = null }) {
            followDialogMatch = null
            scope.launch { RefreshDataAction(context, followedEntries, followedIdsState)(this) }
        }
    }

    // Both callbacks of the login dialog just hide it again.
    if (showLoginDialog) {
        LoginRequiredDialog({ showLoginDialog = false }, { showLoginDialog = false })
    }
}
