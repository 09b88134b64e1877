/*
 * A search dialog over the user's follows. FollowSearch opens it from an icon and keys a
 * LaunchedEffect on the trimmed text. Inside, RefreshLogic.refresh keeps the follows whose home or
 * away team name contains that text. When a refresh finishes it sets a pending flag, and
 * collecting that flag starts DelayedRefreshCoroutine, so each refresh leads to the next. A
 * BooleanRef shared by both breaks this chain once the dialog leaves composition. The row helpers
 * set a busy flag before their coroutine and clear it after.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.data.FollowRepository
import app.data.PendingNavigation
import app.data.SearchRequest
import app.tracking.TrackedSelection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The follows tab's search: a team or league sent follows its live matches of today (loadState); the list below
 * holds the follows whose teams or league hold the text, refreshed every 5 s while the search is open.
 */
@Composable
fun FollowSearch(followItems: MutableState<List<TrackedSelection>>, followLoading: MutableState<Boolean>) {
    // Returning early while closed drops every remember below from composition, so each reopening
    // starts with an empty query, an empty list and loading true.
    var open by remember { mutableStateOf(false) }
    IconButton(onClick = { open = true }) { Icon(Icons.Filled.Search, contentDescription = "Ara") }
    if (!open) return
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val query = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(true) }
    val items = remember { mutableStateOf<List<TrackedSelection>>(emptyList()) }
    val selected = remember { mutableStateOf("") }
    val deleting = remember { mutableStateOf(false) }
    val entries = remember { mutableStateListOf<TrackedSelection>() }
    val counter = remember { mutableIntStateOf(0) }
    val error = remember { mutableStateOf<String?>(null) }
    val status = remember { mutableStateOf("") }
    val refreshing = remember { mutableStateOf(false) }
    val pending = remember { mutableStateOf(false) }
    // A plain BooleanRef, not snapshot state, so changing it never recomposes. It starts true and
    // onDispose sets it false. The next refresh then writes false into pending, and the chain
    // stops.
    val shouldRefresh = remember { Ref.BooleanRef().apply { element = true } }
    // Trimmed before keying the effect and checking length: "  ab " becomes "ab", which enables
    // the follow button and restarts the effect only if the trimmed text changed.
    val filter = query.value.trim()
    DisposableEffect(Unit) { onDispose { shouldRefresh.element = false } }
    LaunchedEffect(filter) {
        RefreshLogic.refresh(scope, pending, filter, "takip", shouldRefresh, entries, counter, items, error, refreshing, status)
        // refresh set refreshing to true before it returned, so this wait suspends until the first
        // fetch finishes instead of passing on the initial false.
        snapshotFlow { refreshing.value }.first { !it }
        loading.value = false
        // Each refresh asks for the next one; DelayedRefreshCoroutine runs it 5 s later.
        snapshotFlow { pending.value }.collect {
            // Acts only when pending turns true. A new filter cancels this collector with the
            // effect, but refresh runs in scope, not here, so a fetch already started still
            // finishes.
            if (it) DelayedRefreshCoroutine(shouldRefresh, pending, refreshing, scope, filter, "takip", entries, counter, items, error, status).run()
        }
    }
    val close = { open = false }
    Dialog(onDismissRequest = close, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Surface(Modifier.fillMaxSize()) {
            Column {
                Row(Modifier.fillMaxWidth().padding(16.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    SearchField(query.value, { query.value = it }, Modifier.weight(1f))
                    // The follows tab's list is reloaded with the new follows; the search's own list at its refresh.
                    TextButton(enabled = filter.length >= 2, onClick = {
                        scope.launch {
                            // The button is disabled below 2 characters, so a shorter filter never
                            // reaches SearchRequest. loadState runs to completion before the
                            // search refresh starts.
                            loadState(context, SearchRequest(filter), followItems.asAny(), followLoading.asAny())
                            RefreshLogic.refresh(scope, pending, filter, "takip", shouldRefresh, entries, counter, items, error, refreshing, status)
                        }
                    }) { Text("Takip Et") }
                    TextButton(onClick = close) { Text("Kapat") }
                }
                Text(status.value, Modifier.padding(horizontal = 16.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                MainContent(PaddingValues(0.dp), filter.length >= 2, query, loading, items, selected, scope, deleting, context)
            }
        }
    }
}

/** The search's refresh: the follows whose teams hold primaryText go to result, their count and the time to status. */
object RefreshLogic {
    /**
     * Returns at once; the fetch, the filtering and both state writes happen in a coroutine on
     * scope, and refreshing marks the time in between.
     */
    fun refresh(
        scope: CoroutineScope, refreshPending: MutableState<Boolean>, primaryText: String, secondaryText: String, shouldRefresh: Ref.BooleanRef,
        entries: SnapshotStateList<TrackedSelection>, counter: MutableIntState, resultState: MutableState<*>, errorState: MutableState<*>,
        refreshing: MutableState<Boolean>, statusState: MutableState<*>,
    ) {
        refreshing.value = true
        scope.launch {
            // Matching is a case-insensitive substring test on "home away" joined by one space.
            // With home "Home FC" and away "Away FC", the text "fc a" matches across the two
            // names.
            val text = primaryText.lowercase()
            val found = FollowRepository.fetchFollows(null).filter { text in (it.homeTeam + " " + it.awayTeam).lowercase() }
            resultState.asAny().value = found
            // For 3 matches at 14:05:09 the status reads "3 takip · 14:05:09". HH gives 24-hour
            // time, and Locale.ROOT keeps the format independent of the device language.
            statusState.asAny().value = "${found.size} $secondaryText · " + SimpleDateFormat("HH:mm:ss", Locale.ROOT).format(Date())
            // refreshing is cleared before pending is set, so the first-load wait resumes before
            // the next refresh is requested.
            refreshing.value = false
            // The next refresh, 5 s on, while the search stays open.
            refreshPending.value = shouldRefresh.element
        }
    }
}

/** The start prompt: what to type; its button clears the text. */
@Composable
fun startPrompt(modifier: Modifier, onClick: () -> Unit) {
    // The button only calls onClick; clearing the text is left to the caller's lambda.
    Column(modifier.padding(32.dp), verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Bir takım ya da lig yaz (en az 2 harf): \"Takip Et\" bugün canlı maçlarını takibe alır.", textAlign = TextAlign.Center)
        TextButton(onClick = onClick) { Text("Temizle") }
    }
}

@Composable
fun emptyState(modifier: Modifier) {
    // Shown with the same padding as the start prompt, so switching between them does not shift
    // the layout.
    Text("Eşleşen takip yok", modifier.padding(32.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
}

/** A follow the search found: a tap opens its match, the delete icon removes it. */
@Composable
fun SearchResultRow(row: TrackedSelection, selected: Boolean, onClick: () -> Unit, onAction: () -> Unit) {
    // A selected row gets the accent colour at 15% alpha; others use the highest surface container
    // colour.
    Surface(
        Modifier.fillMaxWidth().clickable(onClick = onClick), shape = RoundedCornerShape(10.dp),
        color = if (selected) AccentColor.copy(alpha = 0.15f) else MaterialTheme.colorScheme.surfaceContainerHighest,
    ) {
        Row(Modifier.padding(12.dp, 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(row.homeTeam + " - " + row.awayTeam, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
                Text(row.displayText(), fontSize = 13.sp)
            }
            // The delete icon has its own click handler, separate from the row's clickable that
            // opens the match.
            IconButton(onClick = onAction) { Icon(Icons.Filled.Delete, contentDescription = "Sil") }
        }
    }
}

/** Marks the row and opens its match (on the matches tab); the flag shows the spinner meanwhile. */
fun openEntry(row: TrackedSelection, scope: CoroutineScope, selected: MutableState<String>, opening: MutableState<Boolean>) {
    // The id is stored before the launch, so the row highlights at once and stays marked after the
    // navigation finishes.
    selected.value = row.id
    opening.value = true
    scope.launch {
        PendingNavigation.open(row.matchId)
        // Cleared only after PendingNavigation.open returns, so the spinner covers the whole open
        // call.
        opening.value = false
    }
}

/** Removes the follow, then the list drops it. */
fun handleEntryAction(scope: CoroutineScope, context: Context, row: TrackedSelection, deleting: MutableState<Boolean>, list: MutableState<List<TrackedSelection>>) {
    // The flag is raised before the coroutine starts, so it is already set when the next frame
    // draws.
    deleting.value = true
    scope.launch {
        FollowRepository.removeFollow(context, row)
        // Only after removeFollow returns is the row dropped from the local list, without
        // refetching. List minus an element removes its first equal entry.
        list.value = list.value - row
        deleting.value = false
    }
}
