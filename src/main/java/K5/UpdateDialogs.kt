package K5

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.compose.BitmapLoader
import app.compose.UpdateAvailableContent
import app.compose.UpdateDialogLambdas
import app.home.compose
import k6.DownloadAction
import k6.DownloadState
import k6.InstallAction

/** The in-app update's dialogs. */
object UpdateDialogs {
    /** The dialog as a lowered caller (DialogContentLambda) calls it, with the composer. */
    fun UpdateDialog(state: DownloadState, onDismiss: () -> Unit, onDownload: DownloadAction, onInstall: InstallAction, composer: Composer, changed: Int) =
        composer.compose(changed) { Dialog(state, onDismiss, onDownload, onInstall) }

    /**
     * The offered version and its message, the download's status and the buttons: "Güncelle" downloads, "Kur" (once
     * the apk is there) installs, "Daha Sonra" closes. The contents are the lowered lambdas of app.compose; the buttons'
     * are called with the composer, as a cast to a receiver function type would check them for arity 3 and refuse.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Dialog(state: DownloadState, onDismiss: () -> Unit, onDownload: DownloadAction, onInstall: InstallAction) {
        val progress = state.progress
        val done = state.file != null
        AlertDialog(
            onDismissRequest = onDismiss,
            title = UpdateAvailableContent(state.info, 0) as @Composable () -> Unit,
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    (UpdateAvailableContent(state.info, 1) as @Composable () -> Unit)()
                    val status = when {
                        done -> UpdateDialogLambdas.completedStatus
                        progress != null -> UpdateDialogLambdas.downloadingStatus
                        else -> UpdateDialogLambdas.idleStatus
                    }
                    (status as @Composable () -> Unit)()
                    if (progress != null && !done) {
                        LinearProgressIndicator({ BitmapLoader(0, progress)() as Float }, Modifier.fillMaxWidth())
                    }
                    if (done) (UpdateDialogLambdas.installHint as @Composable () -> Unit)()
                }
            },
            confirmButton = {
                if (done) {
                    TextButton(onInstall) { UpdateDialogLambdas.installButton(this, currentComposer, 0) }
                } else {
                    TextButton(onDownload, enabled = progress == null) { UpdateDialogLambdas.updateButton(this, currentComposer, 0) }
                }
            },
            dismissButton = { TextButton(onDismiss) { UpdateDialogLambdas.laterButton(this, currentComposer, 0) } },
        )
    }
}
