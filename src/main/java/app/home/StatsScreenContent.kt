/*
 * Builds the top bar of the statistics screen: a back button, a centred title and a bell that
 * starts the follow flow. Kind 0 draws the bar itself. Any other kind creates a kind-0 instance
 * with the same states and draws it inside a Surface. The bell colour follows followingState, so
 * changing that state elsewhere recolours the icon on recomposition.
 */
package app.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.data.Match
/**
 * The match and followDialogState are passed on to the follow action. followingState is only read,
 * to pick the bell colour.
 */
class StatsScreenContent(val onBackClick: () -> Unit, val match: MutableState<Match>, val followDialogState: MutableState<Any?>, val followingState: MutableState<Boolean>, private val kind: Int) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (kind) {
            0 -> {
                Row(modifier = Modifier.fillMaxWidth().height(44.dp).padding(horizontal = 2.dp), verticalAlignment = Alignment.CenterVertically)
                {
                    // Both side boxes are 40dp wide, so the weighted title between them stays
                    // centred in the row.
                    Box(modifier = Modifier.size(40.dp).clickable(onClick = onBackClick), contentAlignment = Alignment.Center) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Geri", Modifier.size(20.dp))
                    }
                    Text("İstatistik", modifier = Modifier.weight(1f), fontSize = 15.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                    // remember keeps one action instance across recompositions, so clickable gets
                    // the same handler each time. Because it has no keys, it keeps the match and
                    // followDialogState objects from the first composition.
                    val onFollowClick = remember { MatchStateAction(match, followDialogState, 6) }
                    Box(modifier = Modifier.size(40.dp).clickable(onClick = onFollowClick), contentAlignment = Alignment.Center) {
                        // Takip ediliyorsa turuncu
                        val tint = if (followingState.value) Color(0xFFFF9800) else MaterialTheme.colorScheme.onSurfaceVariant
                        Icon(Icons.Filled.Notifications, "Takip Et", Modifier.size(20.dp), tint = tint)
                    }
                }
            }
            else -> {
                // Calling the new kind-0 instance directly composes the bar inline. The Surface
                // gives it the surface background and the matching content colour.
                Surface(color = MaterialTheme.colorScheme.surface) { StatsScreenContent(onBackClick, match, followDialogState, followingState, 0)() }
            }
        }

    }
}
