package app.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.glance.layout.ColumnScope
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import app.widget2.WidgetMatchSnapshot

// The home-screen widget's columns inside a match row (see widget2/MatchRowContent), in Glance.

/** The score, and under it the minute, in the live colour while the match is on; kind 5 is the widget's. */
class ScoreColumnContent(private val kind: Int, private val match: WidgetMatchSnapshot) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Text(match.homeScore + " - " + match.awayScore, style = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold))
        Text(match.minuteLabel, style = TextStyle(ColorProvider(if (match.isLive) liveColor else Color.Gray), 10.sp))
    }
}

/** What the user tracks on the match, in its status colour (won, lost, else pending); kind 1 is the widget's. */
class TrackedRowContent(private val label: String, private val kind: Int, private val match: WidgetMatchSnapshot) :
    @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        val color = when (match.trackedStatus) {
            "Won" -> WonColor
            "Lost" -> LostColor
            else -> PendingColor
        }
        Text(label, style = TextStyle(ColorProvider(color), 10.sp, FontWeight.Medium), maxLines = 1)
    }
}
