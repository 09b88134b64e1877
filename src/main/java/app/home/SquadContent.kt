/*
 * Renders one of two card bodies, chosen by kind. Kind 0 shows a header line, an optional coach
 * line and a numbered list of substitutes. Any other kind shows a titled momentum bar chart. The
 * three constructor values are untyped and cast inside invoke, so their meaning depends on kind.
 */
package app.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.data.Match
import app.model.MomentumData
import app.model.SquadPlayer

/**
 * For kind 0, header must be a String, coach a String or null, and players must hold SquadPlayer
 * items. For other kinds, header must be MomentumData and coach a Match. A mismatch throws
 * ClassCastException during composition.
 */
class SquadContent(val header: Any?, val coach: Any?, val players: ArrayList<*>, private val kind: Int) :
    @Composable () -> Unit {
    @Composable
    override fun invoke() {
        when (kind) {
            0 -> {
                Column(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(header as String, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 11.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                    (coach as String?)?.let {
                        Text("Teknik Direktör: $it", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 9.sp)
                    }
                    Text("Yedekler", fontSize = 9.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 2.dp))
                    // An empty list still shows the "Yedekler" heading with nothing under it.
                    players.forEach { item ->
                        val player = item as SquadPlayer
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The number column has a fixed 18dp width, so names line up whether
                            // numbers have one or two digits.
                            Text(player.number, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 9.sp, fontWeight = FontWeight.Bold, modifier = Modifier.width(18.dp))
                            Text(player.name, fontSize = 9.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                        }
                    }
                }
            }
            else -> {
                Column(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("Momentum", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                    val momentum = header as MomentumData
                    // A match with no minute passes 90, so it is charted as a full match. The
                    // players list goes to showBarChart unchanged.
                    showBarChart(momentum.points, (coach as Match).minute ?: 90, players, Modifier.fillMaxWidth().height(114.dp))
                }
            }
        }
    }
}
