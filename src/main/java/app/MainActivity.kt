/*
 * Sets up the app's services when the activity is created, then shows Compose content whose
 * dark-mode flag is read from and written back to the "settings" preferences. A notification
 * intent that carries a match id, whether it starts the activity or reaches an existing one, is
 * passed to PendingNavigation. MainScreen watches PendingNavigation's match id and switches to the
 * matches tab when one arrives. MainScreen also keeps the selected tab and the account dialogs'
 * flags, builds the bottom bar from Tab.entries and draws the body through ScaffoldContent. While
 * Updater.offer is set, it adds the update dialog.
 */
package app

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.common.loadFeatureFlags
import app.core.AppState
import androidx.compose.ui.platform.LocalContext
import app.compose.StartupTask
import app.data.Backend
import app.data.PendingNavigation
import app.data.UserProfileStore
import app.home.ComposableUpdateLambda
import app.home.ScaffoldContent
import app.home.StateSetter
import app.home.Tab
import k6.Billing
import app.compose.DialogContentLambda
import k6.DownloadAction
import k6.InstallAction
import coil.Coil
import coil.ImageLoader
import app.compose.BitmapFactoryDecoder
import update.Updater

/** The start: the app theme around the main screen, with dark mode kept in the preferences. */
class MainActivity : ComponentActivity() {
    companion object {
        /** The id of a match to open, in a notification's intent. */
        const val EXTRA_MATCH = "match"
    }

    /**
     * Intents delivered to an activity that already exists arrive here, not through onCreate, so
     * the match id must be read here as well.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openNotifiedMatch(intent)
    }

    /**
     * The setup calls below all run before setContent, so they have finished by the first
     * composition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        Backend.init(this)
        loadFeatureFlags(this)
        UserProfileStore.load(this)
        Billing.init()
        AppState.init(this)
        Updater.context = applicationContext
        // Team logos and every other image decode through the app's copy of Coil's bitmap decoder.
        Coil.setImageLoader(ImageLoader.Builder(this).components { add(BitmapFactoryDecoder.Factory()) }.build())
        // savedInstanceState is null only on a fresh creation, not after a configuration change or
        // a restore, so the startup task does not run again when the activity is recreated.
        if (savedInstanceState == null) StartupTask(1)()
        // Handles the intent that started the activity; onNewIntent handles later ones.
        openNotifiedMatch(intent)
        setContent {
            // The state holds Any?, so every read compares with true, and a missing preference
            // starts in light mode.
            val dark = remember { mutableStateOf<Any?>(prefs.getBoolean("dark_mode", false)) }
            val screen: @Composable () -> Unit = {
                MainScreen(dark) {
                    // Any value other than true, including null, flips to true.
                    dark.value = dark.value != true
                    // apply() writes the preference in the background; the state change above
                    // already drives the UI.
                    prefs.edit().putBoolean("dark_mode", dark.value == true).apply()
                }
            }
            // The theme around it: ComposableUpdateLambda's theme kind.
            ComposableUpdateLambda(dark.value == true, rememberComposableLambda(0, true, screen), 0)(currentComposer, 0)
        }
    }
}

/** A notification's match (see LiveNotifier) opens on the matches tab. */
private fun ComponentActivity.openNotifiedMatch(intent: Intent?) {
    // With no intent or no match extra, nothing opens.
    val id = intent?.getStringExtra(MainActivity.EXTRA_MATCH) ?: return
    // open is a suspend call, so it runs in the activity's lifecycle scope and is cancelled if the
    // activity is destroyed first.
    lifecycleScope.launch { PendingNavigation.open(id) }
}

/** The top-level screens as bottom tabs; the body (ScaffoldBody) holds the tab and the account dialogs. */
@Composable
fun MainScreen(darkMode: MutableState<Any?>, onToggleDarkMode: () -> Unit) {
    // Plain remember, not a saved state, so a recreated activity starts on the matches tab again.
    val tab = remember { mutableStateOf<Any?>(Tab.Matches) }
    // Remembered, so every recomposition and each tab's click use the same setter on tab.
    val select = remember { StateSetter(3, tab) }
    // A match to open (from a notification or the widget) shows on the matches tab.
    val pending = PendingNavigation.matchId.value
    // Keyed on the id: the effect reruns only when the id changes, so the same id twice in a row
    // does not switch tabs again, and a null id does nothing.
    LaunchedEffect(pending) { if (pending != null) select(Tab.Matches) }
    val scope = rememberCoroutineScope()
    // These five flags only pass through to ScaffoldContent, which reads and sets them for the
    // account menu and its dialogs.
    val accountMenuOpen = remember { mutableStateOf<Any?>(false) }
    val signOutDialogOpen = remember { mutableStateOf<Any?>(false) }
    val showingLogin = remember { mutableStateOf<Any?>(false) }
    val deleteDialogOpen = remember { mutableStateOf<Any?>(false) }
    val deleting = remember { mutableStateOf<Any?>(false) }
    Scaffold(bottomBar = {
        NavigationBar {
            // One item per Tab entry, in declaration order; an item is selected when tab.value
            // equals that entry.
            for (item in Tab.entries) {
                NavigationBarItem(
                    selected = tab.value == item,
                    onClick = { select(item) },
                    icon = { Icon(item.icon, contentDescription = null) },
                    label = { Text(item.label) }
                )
            }
        }
    }) { padding ->
        ScaffoldContent(scope, onToggleDarkMode, tab, darkMode, accountMenuOpen, signOutDialogOpen, showingLogin, deleteDialogOpen, deleting)(padding)
    }
    // The dialog is composed only while an offer is set; its dismiss action clears Updater.offer.
    Updater.offer?.let { offer ->
        val context = LocalContext.current
        DialogContentLambda(offer, { Updater.offer = null }, DownloadAction(context, offer), InstallAction(context, offer), 0, 0)(currentComposer, 0)
    }
}
