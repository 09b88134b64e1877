/*
 * Draws dropdown menu entries chosen by kind. Kind 0 shows three items, each with a label, an icon
 * and a click handler that share one index. Any other kind draws nothing.
 */
package app.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable

class MenuContentRenderer(
    private val username: Any?,
    private val text: Any?,
    private val context: Any?,
    private val kind: Int
) {
    @Composable
    fun ColumnScope.renderMenu() {
        when (kind) {
            0 -> {
                // The same index goes to the label, the icon and onMenuOptionSelected, so a
                // clicked row runs the option it displays.
                DropdownMenuItem(
                    text = { MenuOptionLabel(0) },
                    onClick = { onMenuOptionSelected(username, text, context, 0) },
                    leadingIcon = { MenuOptionIcon(0) }
                )
                DropdownMenuItem(
                    text = { MenuOptionLabel(1) },
                    onClick = { onMenuOptionSelected(username, text, context, 1) },
                    leadingIcon = { MenuOptionIcon(1) }
                )
                DropdownMenuItem(
                    text = { MenuOptionLabel(2) },
                    onClick = { onMenuOptionSelected(username, text, context, 2) },
                    leadingIcon = { MenuOptionIcon(2) }
                )
            }
        }
    }
}
