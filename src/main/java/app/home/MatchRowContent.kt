/*
 * Renders one tracked selection as a row, with the teams and the selection text on the left, a
 * tinted status badge and a delete control. Row taps go to onClick and icon taps go to onDelete.
 * The current value appears only for markets other than BothTeamsToScore and MatchResult, and only
 * when it is zero or above.
 */
package app.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.tracking.TrackedSelection

/**
 * One tracked-selection row. While busy (being opened or deleted) the row ignores
 * taps and a spinner replaces the delete icon.
 */
@Composable
fun MatchRowContent(
    busy: Boolean,
    onClick: () -> Unit,
    match: TrackedSelection,
    onDelete: () -> Unit,
) {
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .clickable(enabled = !busy, onClick = onClick)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Text(
                text = match.homeTeam + " - " + match.awayTeam,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.sp,
            )
            Text(text = match.displayText(), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            // Both market checks must pass for the value line to show; for example, market
            // MatchResult hides it whatever currentValue holds.
            if (match.market != "BothTeamsToScore" && match.market != "MatchResult") {
                // A negative currentValue such as -1 hides the line, while 0 still shows it as
                // Güncel: 0.
                if (match.currentValue >= 0) {
                    Text(
                        text = "G\u00fcncel: " + match.currentValue,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 10.sp,
                    )
                }
            }
        }
        // Any status other than Won or Lost falls back to PendingColor.
        val statusColor = when (match.status) {
            "Won" -> WonColor
            "Lost" -> LostColor
            else -> PendingColor
        }
        // The badge background is the status color at 15% alpha, while ResultLabel receives the
        // full-strength color.
        Surface(shape = RoundedCornerShape(6.dp), color = statusColor.copy(alpha = 0.15f)) {
            // ResultLabel returns a composable lambda, and the trailing () invokes it at once
            // inside the Surface.
            ResultLabel(match, statusColor)()
        }
        Box(modifier = Modifier.size(30.dp), contentAlignment = Alignment.Center) {
            if (busy) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
            } else {
                // The icon has its own clickable, so taps on it go to onDelete instead of the
                // row's onClick.
                Icon(
                    imageVector = Icons.Filled.Delete,
                    contentDescription = "Sil",
                    modifier = androidx.compose.ui.Modifier
                        .size(18.dp)
                        .clickable { onDelete() },
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
    }
}
