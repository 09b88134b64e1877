/*
 * Shows the chosen tab's screen inside the scaffold padding and, on top of it, whichever of the
 * sign-in, sign-out and delete dialogs has its flag set. The shell hands over its state as
 * MutableState<Any?> holders, an untyped scope and an untyped callback, and each is cast where it
 * is used. A flag counts as on only when it equals true, so a null flag means closed. The sign-out
 * dialog leads to the delete dialog, and the deletion runs on the shell's coroutine scope.
 */
package app.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import app.auth.LoginDialog
import app.common.isFeatureEnabled
import app.data.UserProfileStore
import k6.Billing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The app shell's body: the chosen tab, and the account dialogs every tab may open (sign-in, sign-out,
 * account deletion). The states are the shell's; ToggleAction opens and closes the dialogs.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun ScaffoldBody(
    padding: PaddingValues,
    scope: Any?,
    onToggleDarkMode: Any?,
    tab: MutableState<Any?>,
    darkMode: MutableState<Any?>,
    accountMenuOpen: MutableState<Any?>,
    signOutDialogOpen: MutableState<Any?>,
    showingLogin: MutableState<Any?>,
    deleteDialogOpen: MutableState<Any?>,
    deleting: MutableState<Any?>,
) {
    val context = LocalContext.current
    // The cast fails at once if scope is anything but a CoroutineScope, null included, so a bad
    // scope fails during composition and not later, when delete is pressed.
    val coroutineScope = scope as CoroutineScope
    Box(Modifier.padding(padding)) {
        // A null or unknown tab value falls to the else branch and shows an empty body.
        when (tab.value) {
            Tab.Matches -> MatchScreen()
            Tab.Follows -> FollowScreen()
            Tab.Chat -> ChatScreen()
            // darkMode must hold a Boolean whenever Settings is shown, since the cast fails on
            // null. onToggleDarkMode is passed to AccountActions uncast, and AccountActions casts
            // it itself.
            Tab.Settings -> SettingsScreen(darkMode.value as Boolean, onToggleDarkMode as () -> Unit) {
                AccountActions(darkMode.value as Boolean, onToggleDarkMode, accountMenuOpen, signOutDialogOpen, showingLogin)
            }
            else -> {}
        }
    }
    if (showingLogin.value == true) {
        // Both callbacks clear showingLogin, so the dialog closes whichever way LoginDialog ends.
        LoginDialog({ showingLogin.value = false }, { showingLogin.value = false })
    }
    if (signOutDialogOpen.value == true) {
        // The confirm button clears the flag before it calls signOut, so the dialog is closed
        // whatever signOut then does.
        AlertDialog(
            onDismissRequest = ToggleAction(4, signOutDialogOpen, deleteDialogOpen),
            title = { Text("Çıkış Yap") },
            text = { Text("Hesabından çıkış yapılsın mı? Hesabını silmek de buradan yapılır.") },
            confirmButton = {
                TextButton(onClick = {
                    signOutDialogOpen.value = false
                    UserProfileStore.signOut(context)
                }) { Text("Çıkış Yap") }
            },
            dismissButton = {
                TextButton(onClick = ToggleAction(5, deleteDialogOpen, signOutDialogOpen), content = ComposableLambdas.deleteAccountButton)
                TextButton(onClick = ToggleAction(4, signOutDialogOpen, deleteDialogOpen), content = ComposableLambdas.cancelButton)
            }
        )
    }
    if (deleteDialogOpen.value == true) {
        AlertDialog(
            // No closing while the deletion runs.
            onDismissRequest = ToggleAction(1, deleting, deleteDialogOpen),
            title = { Text("Hesabımı Sil") },
            text = { Text(if (deleting.value == true) "Hesabın siliniyor…" else "Hesabın ve takiplerin kalıcı olarak silinsin mi?") },
            confirmButton = {
                TextButton(enabled = deleting.value != true, onClick = {
                    deleting.value = true
                    coroutineScope.launch {
                        // deleteAccount returns false when it fails, and the message tells the
                        // user to check the connection and try again.
                        if (!UserProfileStore.deleteAccount(context)) Billing.setMessage("Hesap silinemedi. Bağlantını kontrol edip tekrar dene.")
                        // Both flags are reset whether or not the deletion worked. This closes the
                        // dialog and leaves deleting false, so the confirm button is enabled again
                        // the next time the dialog opens.
                        deleting.value = false
                        deleteDialogOpen.value = false
                    }
                }, content = ComposableLambdas.deleteAccountButton)
            },
            dismissButton = { TextButton(onClick = ToggleAction(1, deleting, deleteDialogOpen), content = ComposableLambdas.cancelButton) }
        )
    }
}

/** The settings bar's theme and account icons; the account icon opens the account menu. */
@Suppress("UNCHECKED_CAST")
@Composable
fun AccountActions(
    darkMode: Boolean,
    onToggleDarkMode: Any?,
    accountMenuOpen: MutableState<Any?>,
    signOutDialogOpen: MutableState<Any?>,
    showingLogin: MutableState<Any?>,
) {
    // The context is read here, during composition, and then handed to the menu content.
    val context = LocalContext.current
    // This one reading drives the account icon and is also passed to the menu content.
    val loggedIn = UserProfileStore.isLoggedIn()
    IconButton(onClick = onToggleDarkMode as () -> Unit, enabled = isFeatureEnabled()) {
        ProfileSectionContent(1, darkMode)(currentComposer, 0)
    }
    // The Box places the DropdownMenu next to the account icon button.
    Box {
        IconButton(onClick = { accountMenuOpen.value = true }) {
            ProfileSectionContent(0, loggedIn)(currentComposer, 0)
        }
        DropdownMenu(expanded = accountMenuOpen.value == true, onDismissRequest = { accountMenuOpen.value = false }) {
            // The casts to MutableState<Boolean> are not checked at runtime. The menu gets the
            // very same holder objects, so what it writes lands in the shell's states, which
            // ScaffoldBody compares with true.
            AccountDropdownContent(loggedIn, context, accountMenuOpen as MutableState<Boolean>, signOutDialogOpen as MutableState<Boolean>, showingLogin as MutableState<Boolean>)(this, currentComposer, 0)
        }
    }
}

/** The account menu's entries. */
object AccountMenuItems {
    /**
     * The header reads userProfile.value during composition, and a null profile shows both lines
     * as blank text.
     */
    val accountHeaderItem: @Composable () -> Unit = {
        val profile = UserProfileStore.userProfile.value
        Column {
            Text(profile?.name ?: "", fontWeight = FontWeight.Bold)
            Text(profile?.email ?: "", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
    }
    val supportItem: @Composable () -> Unit = { Text("Destek") }
    val signOutItem: @Composable () -> Unit = { Text("Çıkış Yap") }
    val signInItem: @Composable () -> Unit = { Text("Giriş Yap") }
    val premiumActiveItem: @Composable () -> Unit = { Text("Premium aktif ✓") }
    /**
     * The price is added in parentheses only when Billing.product is not null; otherwise only the
     * label shows.
     */
    val subscribeItem: @Composable () -> Unit = { Text("Premium'a geç" + (Billing.product?.let { " (${it.price})" } ?: "")) }
    val restoreItem: @Composable () -> Unit = { Text("Satın alımları geri yükle") }
}

/**
 * These are fixed ARGB tints for the account, sun and moon icons.
 */
object ThemeColors {
    val accountIconTint = Color(0xFF009933)
    val sunIconTint = Color(0xFFFFB300)
    val moonIconTint = Color(0xFF5C6BC0)
}
