package app.home

import android.graphics.Paint
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.DialogContentLambda
import app.data.Bet
import app.model.StatItem
import app.model.Timeline
import app.data.Match
import k6.MatchDetails
import k6.Team

/** A rounded card around one part of the detail screen. */
@Composable
fun DetailCard(content: @Composable () -> Unit) {
    Surface(Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), color = MaterialTheme.colorScheme.surfaceContainerHighest, content = content)
}

/** The detail screen's larger parts, for callers that pass the composer (ComposableUpdateLambda, TeamRowContent). */
object MatchViews {
    /** The momentum chart's and the statistic bars' colours (ARGB): home, away. */
    const val homeBarColor = 0xFF1E88E5
    const val awayBarColor = 0xFFE53935

    /** The score card; a live match's status shows in the live colour (orange at half time). */
    fun MatchCard(match: Match, live: Boolean, composer: Composer, changed: Int) = composer.compose(changed) {
        val accent = if (!live) MaterialTheme.colorScheme.onSurfaceVariant else if (match.isPaused) pausedColor else liveColor
        DetailCard { UserCardContent(accent, match, match.homeScore, match.awayScore, null)() }
    }

    /** The events and the momentum chart once the match has started, then both squads. */
    fun MatchDetailsSection(details: MatchDetails, started: Boolean, composer: Composer, changed: Int) = composer.compose(changed) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            if (started) {
                DetailCard { ScreenLambda(details.timeline, 0, 1)() }
                DetailCard { SquadContent(details.momentum, details.match, details.timeline.goals(), 1)() }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                for (squad in details.squads) {
                    DialogContentLambda(squad.team, squad.coach, squad.players, Modifier.weight(1f), 0, 1)(currentComposer, 0)
                }
            }
        }
    }

    /** A standings row: place, team, played, goal difference, points; this match's teams stand out. */
    fun TeamRow(team: Team, highlighted: Boolean, firstWidth: Float, secondWidth: Float, composer: Composer, changed: Int) = composer.compose(changed) {
        val background = if (highlighted) liveColor.copy(alpha = 0.15f) else Color.Transparent
        Row(Modifier.fillMaxWidth().background(background).padding(vertical = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("${team.position}", Modifier.width(firstWidth.dp), fontSize = 12.sp, textAlign = TextAlign.Center)
            Text(team.name, Modifier.weight(1f), fontSize = 12.sp, fontWeight = if (highlighted) FontWeight.Bold else null, maxLines = 1)
            for (value in listOf(team.played, team.goalDiff, team.points)) {
                Text("$value", Modifier.width(secondWidth.dp), fontSize = 12.sp, textAlign = TextAlign.Center)
            }
        }
    }
}

object MatchDetailComponents {
    private val eventIcons = mapOf("goal" to "\u26bd", "yellow" to "\ud83d\udfe8", "red" to "\ud83d\udfe5")

    /** The events in minute order: home ones on the left, away ones on the right. */
    @Composable
    fun showEventsCard(timeline: Timeline) {
        Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("Olaylar", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            if (timeline.events.isEmpty()) {
                Text("Henüz olay yok", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp)
            }
            for (event in timeline.events) {
                Text(
                    "${event.minute}' ${eventIcons[event.type] ?: ""} ${event.player}", Modifier.fillMaxWidth(), fontSize = 12.sp,
                    textAlign = if (event.home) TextAlign.Start else TextAlign.End
                )
            }
        }
    }

    /** One statistic: the home value, its name and the away value over a bar split by their shares. */
    @Composable
    fun showStatRow(item: StatItem) {
        val home = StatItem.parseValue(item.home)
        val away = StatItem.parseValue(item.away)
        // Two zeros split the bar evenly.
        val share = if (home + away > 0) (home / (home + away)).toFloat() else 0.5f
        Column(Modifier.fillMaxWidth().padding(vertical = 4.dp), verticalArrangement = Arrangement.spacedBy(3.dp)) {
            Row {
                Text(item.home, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                Text(item.name, Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, textAlign = TextAlign.Center)
                Text(item.away, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            }
            Row(Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(2.dp))) {
                if (share > 0f) Box(Modifier.weight(share).fillMaxHeight().background(Color(MatchViews.homeBarColor)))
                if (share < 1f) Box(Modifier.weight(1f - share).fillMaxHeight().background(Color(MatchViews.awayBarColor)))
            }
        }
    }

    /** A squad card (SquadContent kind 0) for callers that pass the composer (DialogContentLambda kind 1). */
    fun SubsSection(title: String, coach: String?, players: ArrayList<*>, modifier: Modifier?, composer: Composer, changed: Int) = composer.compose(changed) {
        Box(modifier ?: Modifier) { DetailCard { SquadContent(title, coach, players, 0)() } }
    }
}

/** The momentum chart: a bar a minute from 0 to lastMinute and the goals, (minute, home) pairs, as badges (see GoalTimelineDrawer). */
@Composable
fun showBarChart(points: Map<Int, Double>, lastMinute: Int, goals: ArrayList<*>, modifier: Modifier) {
    val density = LocalDensity.current
    val lineColor = MaterialTheme.colorScheme.onSurface.toArgb().toLong()
    val badgeColor = MaterialTheme.colorScheme.surface.toArgb().toLong()
    val drawer = remember(points, lastMinute, goals, density, lineColor) {
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = with(density) { 9.sp.toPx() }
            color = lineColor.toInt()
            textAlign = Paint.Align.CENTER
        }
        val emojiPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = with(density) { 11.sp.toPx() }
            textAlign = Paint.Align.CENTER
        }
        GoalTimelineDrawer(density, lastMinute, lineColor, textPaint, PathEffect.dashPathEffect(floatArrayOf(8f, 8f)), points, goals, badgeColor, emojiPaint)
    }
    Canvas(modifier) { drawer(this) }
}

/** One of a team's recent matches: date, teams and score, and the team's result as a coloured letter. */
@Composable
fun showMatchRow(bet: Bet, enabled: Boolean) {
    val color = if (enabled) Color.White else MaterialTheme.colorScheme.onSurface
    val resultColor = when (bet.result) {
        "G" -> liveColor
        "M" -> alertColor
        else -> pausedColor
    }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(bet.date, color = color.copy(alpha = 0.7f), fontSize = 10.sp)
        Text("${bet.homeTeam} ${bet.score} ${bet.awayTeam}", Modifier.weight(1f), color = color, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(
            bet.result, Modifier.background(resultColor, RoundedCornerShape(4.dp)).padding(horizontal = 6.dp, vertical = 1.dp),
            color = Color.White, fontSize = 10.sp, fontWeight = FontWeight.Bold
        )
    }
}
