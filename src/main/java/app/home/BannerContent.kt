/*
 * Renders one match line inside a banner as a composable object whose values are fixed at
 * construction and read again on each composition. A full-width column draws the background brush
 * and an optional caption, then one row holds three parts: a fixed-width time column, a weighted
 * middle area with teams, logos, status and scores, and a small action box at the end. The middle
 * area and the action box are separate click targets that fire onClick and onAction. Small markers
 * depend on isOn, isAlert and the flags on the Match item.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.data.Match
/**
 * isOn has three states: true marks the home row, false marks the away row, and null marks
 * neither. isAlert only switches the glyph in the action box.
 */
class BannerContent(
    private val background: Brush,
    private val title: String?,
    private val onClick: () -> Unit,
    private val onAction: () -> Unit,
    private val item: Match,
    private val isOn: Boolean?,
    private val isAlert: Boolean,

    ) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
            // The background is applied before the padding, so the brush fills the whole width,
            // including the 8dp inset around the content.
            Column(
                Modifier
                    .fillMaxWidth()
                    .background(background)
                    .padding(8.dp)
            ) {
                // A null title skips both the caption and its 3dp spacer, so the match row starts
                // directly under the top padding.
                if (title != null) {
                    Text(
                        title,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 10.sp,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.height(3.dp))
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // ── Sol: saat + dakika ──
                    Column(
                        modifier = Modifier.width(38.dp),
                        verticalArrangement = Arrangement.spacedBy(1.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Every "T" is removed and then the first five characters are kept. For
                        // example, "T19:45:00" becomes "19:45:00" and then "19:45".
                        Text(
                            item.kickoff.replace("T", "").take(5),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 9.sp
                        )
                        // isPaused is only consulted when the match is live. A match that is not
                        // live uses the muted colour whatever its paused flag says. A live match
                        // uses pausedColor or liveColor.
                        Text(
                            item.minuteLabel,
                            color = if (!item.isLive) {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            } else if (item.isPaused) {
                                pausedColor
                            } else {
                                liveColor
                            },
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                    Spacer(modifier = Modifier.width(6.dp))
                    // weight(1f) gives this area all the width left after the 38dp time column,
                    // the 6dp spacer and the 26dp action box. Only this area responds to onClick,
                    // so taps on the time column do not fire it.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .clickable(onClick = onClick),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // ── Takımlar ──
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.spacedBy(4.dp)
                        ) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(5.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The logo gets the team name as well as the logo URL at a 15f
                                // size, and the away row repeats the same call.
                                TeamLogo(item.homeTeam, item.homeLogo, 15f)
                                Text(
                                    item.homeTeam,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                    maxLines = 1
                                )
                                // The marker appears only when isOn is exactly true. A null value
                                // adds it to neither row.
                                if (isOn == true) {
                                    SideIndicator()
                                }
                            }
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(5.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                TeamLogo(item.awayTeam, item.awayLogo, 15f)
                                Text(
                                    item.awayTeam,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Medium,
                                    maxLines = 1
                                )
                                // The check is for exactly false rather than !isOn, so a null isOn
                                // leaves the away row unmarked as well.
                                if (isOn == false) {
                                    SideIndicator()
                                }
                            }
                        }
                        // ── Sağ: durum + değerler ──
                        Column(
                            verticalArrangement = Arrangement.spacedBy(2.dp),
                            horizontalAlignment = Alignment.End
                        ) {
                            // When the match is not finished, a single space is shown instead of
                            // "MS". The status line is still emitted in both cases, so the column
                            // above the scores keeps the same structure.
                            Text(
                                if (item.isFinished) "MS" else " ",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                fontSize = 8.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                if (item.hasMomentum) {
                                    // The modifier order matters here. The 18dp size is set first,
                                    // then the orange circle fills those 18dp, and the 2dp padding
                                    // comes after it. The white bolt is therefore drawn at 14dp
                                    // inside the circle.
                                    Icon(
                                        imageVector = Icons.Filled.Bolt,
                                        contentDescription = "Momentum",
                                        modifier = Modifier
                                            .size(18.dp)
                                            .background(Color(0xFFFF9800), CircleShape)
                                            .padding(2.dp),
                                        tint = Color.White
                                    )
                                }
                                Column(
                                    verticalArrangement = Arrangement.spacedBy(2.dp),
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The scores are shown exactly as the Match strings hold them,
                                    // with the home score stacked above the away score to line up
                                    // with the team rows.
                                    Text(
                                        item.homeScore,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                    Text(
                                        item.awayScore,
                                        color = MaterialTheme.colorScheme.onSurface,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }
                    }
                    // This box is a click target separate from the middle area and calls onAction
                    // instead of onClick. It keeps a fixed 26dp size whatever glyph it holds.
                    Box(
                        modifier = Modifier
                            .size(26.dp)
                            .clickable(onClick = onAction),
                        contentAlignment = Alignment.Center
                    ) {
                        // isAlert only picks the glyph, a bell when true and a target otherwise.
                        // The click behaviour stays the same in both cases.
                        Text(
                            if (isAlert) "🔔" else "🎯",
                            fontSize = 13.sp,

                            )
                    }
                }
            }


    }
}
