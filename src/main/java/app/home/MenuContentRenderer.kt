package app.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable

class MenuContentRenderer(
    private val firstValue: Any?,
    private val secondValue: Any?,
    private val thirdValue: Any?,
    private val kind: Int
) {
    @Composable
    fun ColumnScope.renderMenu() {
        // Only kind 0 renders items; any other kind gives an empty menu.
        when (kind) {
            0 -> {
                // Each item passes its index, 0 to 2, to the label, the icon and the click handler
                // alike. The three held values reach the handler unchanged.
                DropdownMenuItem(
                    text = { MenuOptionLabel(0) },
                    onClick = { onMenuOptionSelected(firstValue, secondValue, thirdValue, 0) },
                    leadingIcon = { MenuOptionIcon(0) }
                )
                DropdownMenuItem(
                    text = { MenuOptionLabel(1) },
                    onClick = { onMenuOptionSelected(firstValue, secondValue, thirdValue, 1) },
                    leadingIcon = { MenuOptionIcon(1) }
                )
                DropdownMenuItem(
                    text = { MenuOptionLabel(2) },
                    onClick = { onMenuOptionSelected(firstValue, secondValue, thirdValue, 2) },
                    leadingIcon = { MenuOptionIcon(2) }
                )
            }
        }
    }
}
