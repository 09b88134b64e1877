/*
 * Shows a sign-in dialog whose remembered busy and failed flags choose its message and whether its
 * buttons work. The confirm button sets busy and starts UserProfileStore.signIn in a coroutine
 * tied to the dialog's composition. The result of signIn sets failed, clears busy and, only on
 * success, calls onSuccess. LoginGate fills a screen's place with a centred prompt whose button
 * passes the tap to onLogin.
 */
package app.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.data.UserProfileStore
import app.home.ComposableLambdas
import kotlinx.coroutines.launch

/** Sign-in with the Google account, then with the backend; onSuccess runs once the user is signed in. */
@Composable
fun LoginDialog(onDismiss: () -> Unit, onSuccess: () -> Unit) {
    val context = LocalContext.current
    // This scope is cancelled when the dialog leaves the composition, which also stops a sign-in
    // that is still running.
    val scope = rememberCoroutineScope()
    var busy by remember { mutableStateOf(false) }
    var failed by remember { mutableStateOf(false) }
    AlertDialog(
        // No closing while the sign-in runs.
        onDismissRequest = { if (!busy) onDismiss() },
        title = { Text("Giriş Yap") },
        text = {
            Text(
                when {
                    // busy is checked before failed, so a retry after a failure shows the progress
                    // text.
                    busy -> "Giriş yapılıyor…"
                    failed -> "Giriş yapılamadı. İnternet bağlantını kontrol edip tekrar dene."
                    else -> "Maç takip etmek ve sohbete katılmak için Google hesabınla giriş yap."
                }
            )
        },
        confirmButton = {
            TextButton(enabled = !busy, onClick = {
                busy = true
                scope.launch {
                    // Each attempt sets failed again from its own result, which clears an earlier
                    // failure when the retry succeeds.
                    failed = !UserProfileStore.signIn(context)
                    // busy is cleared before onSuccess runs. The dialog does not call onDismiss on
                    // success; closing it is left to whatever onSuccess does.
                    busy = false
                    if (!failed) onSuccess()
                }
            }, content = ComposableLambdas.googleLoginButton)
        },
        dismissButton = { TextButton(enabled = !busy, onClick = onDismiss, content = ComposableLambdas.cancelButton) }
    )
}

/** In place of a screen that needs an account: a prompt with the sign-in button. */
object LoginGate {
    @Composable
    fun show(onLogin: () -> Unit) {
        // fillMaxSize centres the prompt in all the space of the screen it stands in for.
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Bu bölüm için giriş yapmalısın.", textAlign = TextAlign.Center)
            Button(onClick = onLogin, content = ComposableLambdas.loginButton)
        }
    }
}
