package app.home

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.data.FollowStore
import app.data.Match
import kotlinx.coroutines.launch

/** Asks before following a match; confirming saves the follow, then calls onConfirm. */
@Composable
fun FollowDialog(match: Match, extra: Nothing?, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { scope.launch { FollowStore.add(context, match.id); onConfirm() } }) { Text("Takip et") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Vazgeç") } },
        title = { Text("Maçı takip et") },
        text = { Text("${match.homeTeam} - ${match.awayTeam}") }
    )
}
