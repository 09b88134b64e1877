package dialog

import androidx.compose.runtime.Composer
import app.auth.LoginDialog
import app.home.compose

/** The chat's access dialog is the sign-in dialog, called as lowered code calls it. */
fun ChatAccessDialog(onDismiss: () -> Unit, onConfirm: () -> Unit, composer: Composer, changed: Int) =
    composer.compose { LoginDialog(onDismiss, onConfirm) }
