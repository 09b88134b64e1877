/*
 * Describes one banner card: its texts, icon, gradient entries and an optional link.
 */
package app.home

import androidx.compose.ui.graphics.vector.ImageVector

data class BannerItem(
    val title: String,
    val subtitle: String,
    val icon: ImageVector,
    val gradient: List<*>,
    val url: String? = null,
)
