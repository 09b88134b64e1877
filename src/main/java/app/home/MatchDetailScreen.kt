package app.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.data.Match

/** A match's own screen: its league, teams, score and minute. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MatchDetailScreen(match: Match, onClose: () -> Unit) {
    Scaffold(topBar = {
        TopAppBar(
            title = { Text("İstatistik") },
            navigationIcon = {
                IconButton(onClick = onClose) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Geri") }
            }
        )
    }) { padding ->
        Column(
            Modifier.fillMaxWidth().padding(padding).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Text(match.league, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                TeamLogo(match.homeTeam, match.homeLogo, 40f)
                Text(match.homeTeam, fontWeight = FontWeight.Bold)
                Text("${match.homeScore} - ${match.awayScore}", fontSize = 22.sp, fontWeight = FontWeight.Bold)
                Text(match.awayTeam, fontWeight = FontWeight.Bold)
                TeamLogo(match.awayTeam, match.awayLogo, 40f)
            }
            Text(match.minuteLabel.ifEmpty { match.kickoff }, color = mutedColor, fontWeight = FontWeight.Bold)
        }
    }
}
