/*
 * Lists the app's four top-level tabs, each with its bottom-bar label and icon. ScaffoldBody picks
 * the body to show by comparing against these values, and only Settings gets the account actions.
 */
package app.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.ui.graphics.vector.ImageVector

/** The app's top-level screens, one bottom tab each. */
enum class Tab(val label: String, val icon: ImageVector) {
    Matches("Maçlar", Icons.Filled.SportsSoccer),
    Follows("Takiplerim", Icons.Filled.Notifications),
    Chat("Sohbet", Icons.AutoMirrored.Filled.Chat),
    Settings("Ayarlar", Icons.Filled.Settings),
}
