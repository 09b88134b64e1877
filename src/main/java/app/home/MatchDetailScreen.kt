package app.home

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.auth.LoginRequiredDialog
import app.data.Bet
import app.data.FollowStore
import app.data.Match
import app.data.MatchApi
import app.data.UserProfileStore
import app.compose.DialogContentLambda
import app.data.FollowedMatch
import k6.MatchDetails
import k6.Team
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException

/**
 * A match's own screen: the top bar with the follow icon, the score card, statistics by period, events,
 * momentum, squads, both teams' recent matches and the league's standings. OpenCountAdTask counts the
 * open (an interstitial every 4th), loads the detail and polls it every 5 s while the screen is open.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun MatchDetailScreen(match: Match, onClose: () -> Unit) = key(match.id) {
    val context = LocalContext.current
    val current = remember { mutableStateOf(match) }
    val details = remember { mutableStateOf<Any?>(null) }
    val standings = remember { mutableStateOf<Any?>(emptyList<Team>()) }
    val form = remember { mutableStateOf<Any?>(emptyList<Pair<String, List<Bet>>>()) }
    val error = remember { mutableStateOf<Any?>(null) }
    val period = remember { mutableStateOf<Any?>(null) }
    val loading = remember { mutableStateOf<Any?>(true) }
    val followDialog = remember { mutableStateOf<Any?>(null) }
    val followed = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) {
        OpenCountAdTask(context, match, details, current.asAny(), standings, form, error, period, loading, standings)(this)
    }
    // Read again when the follow dialog closes, so the icon shows a new follow.
    LaunchedEffect(followDialog.value) {
        followed.value = FollowStore.load(context).any { it.matchId == match.id }
    }
    Column(Modifier.fillMaxSize()) {
        StatsScreenContent(onClose, current, followDialog, followed, 1)()
        Column(Modifier.verticalScroll(rememberScrollState()).padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            val shown = current.value
            ComposableUpdateLambda(shown, shown.isLive, 0, 1)(currentComposer, 0)
            (error.value as String?)?.let { Text(it, color = alertColor, fontSize = 12.sp) }
            val detail = details.value as MatchDetails?
            if (detail != null) {
                StatisticsCard(detail, period)
                ComposableUpdateLambda(detail, shown.status != "NS", 0, 0)(currentComposer, 0)
                for ((team, bets) in form.value as List<Pair<String, List<Bet>>>) {
                    if (bets.isNotEmpty()) DetailCard { ContentRenderer(1, team, false, bets)() }
                }
                StandingsCard(standings.value as List<Team>, shown)
            } else if (loading.value == true) {
                CircularProgressIndicator(Modifier.align(Alignment.CenterHorizontally))
            }
        }
    }
    (followDialog.value as Match?)?.let {
        val close = { followDialog.value = null }
        // The follow dialog gets the statistics already loaded here.
        val stats = FollowedMatch(it.id, (details.value as MatchDetails?)?.periods ?: emptyList())
        if (UserProfileStore.isLoggedIn()) DialogContentLambda(it, stats, close, close, 0)(currentComposer, 0) else LoginRequiredDialog(close, close)
    }
}

/** The period chips (each with its score) and the chosen period's statistics. */
@Composable
private fun StatisticsCard(detail: MatchDetails, period: MutableState<Any?>) = DetailCard {
    Column(Modifier.padding(12.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            for (p in detail.periods) {
                val selected = p.name == period.value
                val goals = detail.timeline.goals().filter { (minute) ->
                    when (p.name) {
                        "1st Half" -> minute <= 45
                        "2nd Half" -> minute > 45
                        else -> true
                    }
                }
                val background = if (selected) liveColor else MaterialTheme.colorScheme.surfaceContainerHigh
                Box(Modifier.clip(RoundedCornerShape(8.dp)).background(background).clickable { period.value = p.name }) {
                    ContentRenderer(0, p.name, selected, "${goals.count { it.second }} - ${goals.count { !it.second }}")()
                }
            }
        }
        detail.periods.firstOrNull { it.name == period.value }?.stats?.forEach { ScreenLambda(it, 0, 2)() }
    }
}

/** The league's table; the match's two teams stand out. */
@Composable
private fun StandingsCard(teams: List<Team>, match: Match) {
    if (teams.isEmpty()) return
    DetailCard {
        Column(Modifier.padding(12.dp)) {
            Text("Puan durumu", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Row {
                Text("#", Modifier.width(24.dp), fontSize = 11.sp, textAlign = TextAlign.Center)
                Text("Takım", Modifier.weight(1f), fontSize = 11.sp)
                for (title in listOf("O", "AV", "P")) Text(title, Modifier.width(32.dp), fontSize = 11.sp, textAlign = TextAlign.Center)
            }
            for (team in teams) {
                TeamRowContent(team, team.name == match.homeTeam || team.name == match.awayTeam, 24f, 32f, 0)(currentComposer, 0)
            }
        }
    }
}

/** The top bar's follow icon: asks the screen for the follow dialog (the login prompt when signed out) about the match. */
class MatchStateAction(private val match: MutableState<Match>, private val dialogState: MutableState<Any?>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        dialogState.value = match.value
    }
}

/** The detail, the standings and both teams' recent matches; null when they cannot be had. */
private suspend fun fetchDetails(match: Match) = withContext(Dispatchers.IO) {
    try {
        MatchApi.fetchDetails(match.id)?.let { Triple(MatchDetails.from(it), Team.list(it.getJSONArray("standings")), MatchDetails.form(it.getJSONArray("form"))) }
    } catch (e: JSONException) {
        null
    }
}

/** Shows what changes while the match is played: the detail, the match and the standings. A failed fetch keeps them and says so. */
private fun show(fetched: Triple<MatchDetails, List<Team>, *>?, details: MutableState<Any?>, standings: MutableState<Any?>, current: MutableState<Any?>, error: MutableState<Any?>) {
    error.value = if (fetched == null) "Maç detayı yüklenemedi." else null
    if (fetched == null) return
    details.value = fetched.first
    current.value = fetched.first.match
    standings.value = fetched.second
}

/** The first load: also the recent matches, and the statistics open on the whole match. */
suspend fun loadMatchDetails(
    match: Match, details: MutableState<Any?>, current: MutableState<Any?>, standings: MutableState<Any?>, form: MutableState<Any?>,
    error: MutableState<Any?>, context: Context, period: MutableState<Any?>, loading: MutableState<Any?>,
) {
    val fetched = fetchDetails(match)
    show(fetched, details, standings, current, error)
    if (fetched != null) {
        form.value = fetched.third
        if (period.value == null) period.value = "Match"
    }
    loading.value = false
}

/** A poll (every 5 s, see OpenCountAdTask). */
suspend fun loadMatchData(match: Match, details: MutableState<Any?>, standings: MutableState<Any?>, current: MutableState<Any?>, error: MutableState<Any?>) {
    show(fetchDetails(match), details, standings, current, error)
}
