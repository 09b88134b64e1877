/*
 * Renders the chat screen's top bar from shared connection and online-count state. Kind 0 draws
 * only the two-line title, and any other kind wraps a kind-0 instance as the title of a Material
 * TopAppBar. Both states are read during composition, so a change to either recomposes the bar.
 * The class keeps no state of its own.
 */
package app.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ChatTopBarContent(
    val isConnected: MutableState<Boolean>,
    val onlineCount: MutableIntState,
    val kind: Int
) {
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // kind 0 draws the title with the connection status; any other kind draws the whole app bar
        when (kind) {
            0 -> {
                Column {
                    Text("Sohbet", fontSize = 18.sp, fontWeight = FontWeight.Bold)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The connected flag picks the icon, its tint and the status text below,
                        // so all three always switch together.
                        val icon = if (isConnected.value) Icons.Filled.Wifi else Icons.Filled.WifiOff
                        Icon(
                            icon,
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = Color(if (isConnected.value) 0xFF22C55E else 0xFFEF4444)
                        )
                        Spacer(Modifier.width(4.dp))
                        // When connected, the line shows the live count from onlineCount. While
                        // disconnected, it shows a fixed waiting message and ignores the count.
                        val status = if (isConnected.value) "${onlineCount.intValue} cevrimici" else "Baglaniyor..."
                        Text(status, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                    }
                }
            }

            else -> {
                // A fresh kind-0 instance is built with the same two states whenever the title
                // slot composes, so the nested title reads exactly the state this bar holds.
                TopAppBar(
                    title = { ChatTopBarContent(isConnected, onlineCount, 0)() },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface)
                )
            }
        }
    }
}
