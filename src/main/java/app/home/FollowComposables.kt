/*
 * Builds the screen that lists a user's follows and the bottom sheet that adds a follow on one
 * match statistic, plus helpers that derive a statistic's current value from a match. FollowScreen
 * runs a sync step when it starts and again every 5 seconds while composed. When a match is
 * selected it swaps to the match detail view, and when that view closes it reloads the list.
 * RatingEntryDialog uses computeStatValue, which relies on parseScorePair and isHalfIncluded, to
 * set the lowest threshold it offers, then passes the choice to FollowRepository.addFollow. Screen
 * state lives in MutableState holders that FollowScreen owns and shares with the loaders and the
 * list content.
 */
package app.home

import android.content.Context
import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.auth.LoginDialog
import app.data.Match
import app.tracking.TrackedSelection
import app.data.Period
import app.data.FollowRepository
import app.data.Side
import app.data.Market
import app.data.FollowedMatch
import app.data.UserProfileStore
import app.model.StatItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// ─────────────────────────────────────────────────────────────────────────────
// Sabitler
// ─────────────────────────────────────────────────────────────────────────────
val AccentColor    = Color(0xFF009933)
/**
 * The top byte 0xFF makes each of these colours fully opaque; only the lower three bytes set the
 * hue.
 */
val LostColor      = Color(0xFFD32F2F)
val PendingColor   = Color(0xFF2962FF)

// ─────────────────────────────────────────────────────────────────────────────
// Item seçici satırı — takip barem ekranında kullanılır
// ─────────────────────────────────────────────────────────────────────────────
@Composable
fun <T> ItemSelectorRow(
    items: List<T>,
    selected: T?,
    label: (T) -> String,
    onSelect: (T) -> Unit
) {
    // The row scrolls sideways, so a long item list stays on one line instead of wrapping.
    Row(
        modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // A chip is highlighted when its item equals selected; a null selected highlights none,
        // and an empty list draws an empty row.
        items.forEach { item ->
            val isSelected = item == selected
            FilterChip(
                selected = isSelected,
                onClick = { onSelect(item) },
                label = { Text(label(item)) },
                colors = FilterChipDefaults.filterChipColors(
                    selectedContainerColor = AccentColor.copy(alpha = 0.15f),
                    selectedLabelColor = AccentColor
                )
            )
        }
    }
}

/**
 * FollowScreen shows this only when the user is logged in, loading has ended and the list is
 * empty.
 */
@Composable
fun EmptyFollowState(modifier: Modifier) {
    Column(
        modifier = modifier.padding(40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Spacer(Modifier.height(60.dp))
        Icon(
            Icons.Filled.NotificationsOff,
            contentDescription = null,
            modifier = Modifier.height(44.dp).width(44.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            "Henüz takip yok",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 16.sp, fontWeight = FontWeight.SemiBold
        )
        Text(
            "Bir maçın istatistik ekranından \"Takip Et\" ile barem ekle",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp, textAlign = TextAlign.Center
        )
    }
}

/**
 * The title is drawn in upper case above whatever content the caller supplies.
 */
@Composable
fun SectionHeader(title: String, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(
            text = title.uppercase(), fontSize = 11.sp, fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurfaceVariant, letterSpacing = 0.5.sp
        )
        content()
    }
}

/**
 * State is held in MutableState objects instead of plain delegates where the object itself has to
 * be handed to fetchFollowedItems or the list content.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FollowScreen() {
    val context = LocalContext.current
    val items   = remember { mutableStateOf<List<TrackedSelection>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    var showLogin     by remember { mutableStateOf(false) }
    // Both names point at the same state. The State object is passed to MatchListContent, while
    // the delegate below handles local reads and writes.
    val selectedMatchState = remember { mutableStateOf<Match?>(null) }
    var selectedMatch by selectedMatchState
    val openingItem = remember { mutableStateOf<TrackedSelection?>(null) }
    val scope = rememberCoroutineScope()
    // This is read on each composition. The effect below restarts only when a recomposition sees a
    // changed value, which cancels the running loop.
    val loggedIn = UserProfileStore.isLoggedIn()

    // This effect is called before the early return for the detail view, so it stays composed and
    // keeps looping while a match is open. It stops only when FollowScreen leaves composition or
    // loggedIn changes.
    LaunchedEffect(loggedIn) {
        StartupSyncCoroutine(context, items, loading)(this)
        // Follows resolve as their matches go on, so the list is reloaded every 5 s while it shows.
        while (true) {
            delay(5000)
            RetrySyncCoroutine(context, items, loading)(this)
        }
    }

    // The delegated var is copied into a local val so it can be smart-cast to non-null.
    val match = selectedMatch
    if (match != null) {
        // System back and the detail screen's own close callback do the same thing: clear the
        // selection and reload the list.
        BackHandler {
            selectedMatch = null
            scope.launch { fetchFollowedItems(context, items, loading) }
        }
        MatchDetailScreen(match) {
            selectedMatch = null
            scope.launch { fetchFollowedItems(context, items, loading) }
        }
        // Returning here leaves the Scaffold and the login dialog out of this composition while a
        // match is open.
        return
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Takiplerim") }, actions = { if (loggedIn) FollowSearch(items, loading) }) }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // The login check comes first, so a logged-out user sees the prompt even while loading
            // is still true.
            when {
                !loggedIn -> LoginPrompt(Modifier.fillMaxWidth(), onLogin = { showLogin = true })
                loading.value -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                items.value.isEmpty() -> EmptyFollowState(Modifier.fillMaxWidth())
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = MatchListContent(items, openingItem.asAny(), scope, selectedMatchState.asAny(), context, loading)
                )
            }
        }
    }

    if (showLogin) {
        // Both callbacks only hide the dialog; the next composition reads isLoggedIn again.
        LoginDialog({ showLogin = false }, { showLogin = false })
    }
}

/**
 * This never sets loading back to true, so a later reload replaces the list without showing the
 * spinner again. Both branches clear loading, and a logged-out user gets an empty list without a
 * repository call.
 */
suspend fun fetchFollowedItems(
    context: Context,
    items: MutableState<List<TrackedSelection>>,
    loading: MutableState<Boolean>
) {
    if (!UserProfileStore.isLoggedIn()) {
        items.value = emptyList()
        loading.value = false
    } else {
        items.value = FollowRepository.fetchFollows(context)
        loading.value = false
    }
}

/**
 * Returns the current count of a statistic for one period and side. Goals comes from the score
 * strings; the other markets come from the followed match's stats records, and any missing piece
 * yields 0.
 */
fun computeStatValue(
    stat: Market,
    period: Period,
    side: Side,
    match: Match,
    followedMatch: FollowedMatch?
): Int {
    if (stat == Market.Goals) {
        // Before the first half is complete, FirstHalf keeps the running score, which is still the
        // first-half tally at that point.
        var score = parseScorePair(match.score)
        val halfTime = parseScorePair(match.halfTimeScore)
        when (period) {
            Period.FirstHalf -> if (isHalfIncluded(Period.FirstHalf, match)) score = halfTime
            // Second-half goals are the full score minus the half-time score, floored at 0. For
            // example, 3:1 with a 1:1 half-time gives (2, 0), so Total returns 2.
            Period.SecondHalf -> score = Pair(
                maxOf(score.first - halfTime.first, 0),
                maxOf(score.second - halfTime.second, 0)
            )
            Period.Match -> {}
        }
        // Any side other than Home or Away, such as Total, adds both teams' values.
        return when (side) {
            Side.Home -> score.first
            Side.Away -> score.second
            else -> score.first + score.second
        }
    }
    // Maç istatistiklerindeki kayıt kimliği
    val statId = when (stat.ordinal) {
        // The stat is matched by its ordinal, so reordering Market entries changes which
        // record is read. Goals never reaches this point.
        1 -> "16"
        2 -> "23"
        3 -> "22"
        else -> null
    } ?: return 0
    // These names must equal the period names stored in followedMatch. Any period other than the
    // two halves reads the "Match" record.
    val periodName = if (period == Period.FirstHalf) "1st Half"
        else if (period == Period.SecondHalf) "2nd Half"
        else "Match"
    // A null followedMatch, a missing period or a missing record all give 0, the same as a real
    // zero.
    val stats = followedMatch?.periods?.firstOrNull { it.name == periodName }?.stats ?: return 0
    val item = stats.firstOrNull { it.id == statId } ?: return 0
    return when (side) {
        Side.Home -> StatItem.parseValue(item.home).toInt()
        Side.Away -> StatItem.parseValue(item.away).toInt()
        else -> StatItem.parseValue(item.home).toInt() + StatItem.parseValue(item.away).toInt()
    }
}

// Verilen yarının maçta tamamlanıp tamamlanmadığını döndürür.
fun isHalfIncluded(half: Period, match: Match): Boolean {
    val finished = match.isFinished
    return when (half) {
        // The first half counts as complete once the status reaches SecondHalf or ExtraTime. The
        // second half and the whole match count only when isFinished is true, so ExtraTime alone
        // does not complete them.
        Period.FirstHalf ->
            finished || match.status == "SecondHalf" || match.status == "ExtraTime"
        // There is no else branch, so adding a Period entry makes this stop compiling until it is
        // handled.
        Period.SecondHalf, Period.Match -> finished
    }
}

// Skor "1:0" gibi stringi (home, away) int pair olarak parse eder.
fun parseScorePair(score: String): Pair<Int, Int> {
    val parts = score.split(":")
    // Input without exactly one colon, such as "2-1" or "1:0:0", gives 0 to 0.
    if (parts.size != 2) return 0 to 0
    // A side that is not a number becomes 0 on its own, so "x:2" gives 0 to 2.
    val home = parts[0].toIntOrNull() ?: 0
    val away = parts[1].toIntOrNull() ?: 0
    return home to away
}

@Composable
fun RatingStat(value: Double, threshold: Double, onClick: (Double) -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Minus is ignored when the step would drop below threshold; plus has no upper limit.
        IconButton(onClick = { if (value - 1.0 >= threshold) onClick(value - 1.0) }) {
            Icon(Icons.Filled.Remove, contentDescription = null)
        }
        // String.format uses the default locale, so the decimal separator can be a comma.
        Text(
            text = "%.1f".format(value), modifier = Modifier.width(48.dp), fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center
        )
        IconButton(onClick = { onClick(value + 1.0) }) {
            Icon(Icons.Filled.Add, contentDescription = null)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RatingEntryDialog(
    item  : Match,
    state : FollowedMatch?,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState()
    // Henüz tamamlanmamış yarılar
    val periods = remember(item) { Period.entries.filter { !isHalfIncluded(it, item) } }
    var stat        by remember { mutableStateOf(Market.Goals) }
    var side        by remember { mutableStateOf(Side.Total) }
    var period      by remember { mutableStateOf(periods.firstOrNull() ?: Period.Match) }
    var notifyOnHit by remember { mutableStateOf(true) }
    var notifyOnEnd by remember { mutableStateOf(true) }
    var threshold   by remember { mutableStateOf(1.5) }
    var team        by remember { mutableStateOf(Side.Home) }
    var saving      by remember { mutableStateOf(false) }

    // This is recomputed on every composition. With 2 goals so far it is 2.5, the lowest line that
    // can still be crossed.
    val minimum = computeStatValue(stat, period, side, item, state) + 0.5

    // The effect runs on the first composition, replacing the initial 1.5 with minimum. It runs
    // again whenever stat, period or side changes, which resets any stepping.
    LaunchedEffect(stat, period, side) {
        threshold = minimum
    }

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            SectionHeader("İstatistik") {
                // Chips are labelled with the enum constant names.
                ItemSelectorRow(Market.entries, stat, { it.name }, { stat = it })
            }
            SectionHeader("Periyot") {
                ItemSelectorRow(periods, period, { it.name }, { period = it })
            }
            SectionHeader("Taraf") {
                ItemSelectorRow(Side.entries, side, { it.name }, { side = it })
            }
            SectionHeader("Barem") {
                RatingStat(threshold, minimum) { threshold = it }
            }
            Button(
                onClick = {
                    saving = true
                    scope.launch {
                        // Saving disables the button until addFollow returns, which stops a second
                        // tap from starting another save.
                        FollowRepository.addFollow(
                            context, item, stat, period, side, threshold, team, notifyOnHit, notifyOnEnd
                        )
                        saving = false
                        onConfirm()
                    }
                },
                enabled = !saving,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Takip Et")
            }
        }
    }
}

@Composable
fun LoginPrompt(modifier: Modifier, onLogin: () -> Unit) {
    Column(
        modifier = modifier.padding(40.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(14.dp)
    ) {
        Spacer(Modifier.height(60.dp))
        Icon(
            Icons.Filled.AccountCircle,
            contentDescription = null,
            modifier = Modifier.size(44.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Text(
            "Takiplerini görmek için giriş yap",
            fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Button(onClick = onLogin) {
            Text("Giriş yap")
        }
    }
}

// Takip listesindeki tek bir takibin kartı
@Composable
fun ContentCard(
    config   : TrackedSelection,
    enabled  : Boolean,
    onClick  : () -> Unit,
    onRemove : () -> Unit
) {
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceContainerHighest
    ) {
        Row(
            modifier = Modifier.clickable(enabled = enabled, onClick = onClick).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The card text is whatever TrackedSelection.toString returns, and the weight lets it
            // take all width left over by the delete button.
            Text(text = config.toString(), modifier = Modifier.weight(1f), fontSize = 14.sp)
            IconButton(onClick = onRemove) {
                Icon(Icons.Filled.Delete, contentDescription = null)
            }
        }
    }
}

const val NONE = 0
