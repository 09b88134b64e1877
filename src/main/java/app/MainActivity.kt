package app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.data.Backend
import app.home.MatchScreen
import app.home.SettingsScreen
import app.home.StateSetter
import app.home.Tab
import o6.Theme

/** The start: the app theme around the main screen, with dark mode kept in the preferences. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = getSharedPreferences("settings", MODE_PRIVATE)
        Backend.init(this)
        setContent {
            var dark by remember { mutableStateOf(prefs.getBoolean("dark_mode", false)) }
            Theme.AppTheme(dark) {
                MainScreen(dark) {
                    dark = !dark
                    prefs.edit().putBoolean("dark_mode", dark).apply()
                }
            }
        }
    }
}

/** The top-level screens as bottom tabs. */
@Composable
fun MainScreen(darkMode: Boolean, onToggleDarkMode: () -> Unit) {
    val tab = remember { mutableStateOf<Any?>(Tab.Matches) }
    val select = remember { StateSetter(3, tab) }
    Scaffold(bottomBar = {
        NavigationBar {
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
        Box(Modifier.padding(padding)) {
            when (tab.value) {
                Tab.Matches -> MatchScreen()
                Tab.Settings -> SettingsScreen(darkMode, onToggleDarkMode)
                else -> {}
            }
        }
    }
}
