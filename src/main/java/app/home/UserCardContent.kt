/*
 * Draws a match summary card. A header row shows a status badge tinted by accentColor beside the
 * league name, and a second row shows the home team, the score and the away team. Scores arrive as
 * preformatted strings, and the optional note appears under the score only when it is non-null.
 * The layout holds no state; every value comes from the constructor.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.data.Match
class UserCardContent(
    val accentColor: Color,
    val match: Match,
    val homeScore: String,
    val awayScore: String,
    val scoreNote: String?
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The badge background is the accent color at 15% alpha, with the label in full
                // accent color, so one color drives both.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(6.dp))
                        .background(accentColor.copy(alpha = 0.15f))
                        .padding(horizontal = 8.dp, vertical = 3.dp)
                ) {
                    Text(match.statusLabel(), color = accentColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(10.dp))
                // The league name is limited to one line so that long names cannot make the header
                // row taller.
                Text(
                    match.league,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                    maxLines = 1
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Both team columns take weight 1, so they split the width left after the
                // unweighted score column equally, which keeps the score centered.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    TeamLogo(match.homeTeam, match.homeLogo, 34f)
                    Text(match.homeTeam, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
                }
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Scores are joined as given, so "2" and "1" show as "2 - 1". Nothing here
                    // parses or checks them.
                    Text(
                        "$homeScore - $awayScore",
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // The note is wrapped in parentheses, so a note of "4-3" renders as "(4-3)" in
                    // smaller text.
                    if (scoreNote != null) {
                        Text("($scoreNote)", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 10.sp)
                    }
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    TeamLogo(match.awayTeam, match.awayLogo, 34f)
                    Text(match.awayTeam, fontSize = 13.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center)
                }
            }
        }
    }
}
