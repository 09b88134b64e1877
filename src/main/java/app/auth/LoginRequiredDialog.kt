/*
 * Asks a signed-out user to sign in. Pressing "Giriş Yap" swaps this dialog for LoginDialog, which
 * gets the same dismiss action and onConfirm as its success action.
 */
package app.auth

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.home.ComposableLambdas

/** Tells a signed-out user that following needs an account; "Giriş Yap" opens the sign-in, onConfirm follows it. */
@Composable
fun LoginRequiredDialog(onDismiss: () -> Unit, onConfirm: () -> Unit) {
    // The flag is remembered only while this composable stays in the composition; removing it
    // resets the dialog to its question.
    var signingIn by remember { mutableStateOf(false) }
    // Once the flag is set, only LoginDialog is shown: cancelling it runs onDismiss, and signing
    // in runs onConfirm.
    if (signingIn) {
        LoginDialog(onDismiss, onConfirm)
        return
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = { signingIn = true }, content = ComposableLambdas.loginButton) },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableLambdas.cancelButton) },
        title = { Text("Giriş gerekli") },
        text = { Text("Maç takip etmek için giriş yapmalısın.") }
    )
}
