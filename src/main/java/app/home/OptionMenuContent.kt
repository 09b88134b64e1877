/*
 * Renders the entries of an option picker, chosen by kind. Kind 0 lays out one clickable Text for
 * each emoji in EmojiList.items, and any other kind emits two DropdownMenuItems. Both paths send
 * their clicks to action objects that hold the same two shared states, so a click changes state
 * owned by the caller.
 */
package app.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class OptionMenuContent(
    val selectedOption: MutableState<Any?>,
    val onOptionChange: MutableState<Any?>,
    val kind: Int
) : @Composable (Any) -> Unit {
    @Composable
    override fun invoke(scope: Any) {
        when (kind) {
            // Emoji grid laid out in a FlowRow
            0 -> {
                for (emoji in EmojiList.items) {
                    // Keyed on the emoji, so each entry keeps one action instance across
                    // recompositions.
                    val handleEmoji = remember(emoji) {
                        SelectionClickAction(emoji, selectedOption, onOptionChange, 0)
                    }
                    // clip comes before clickable so the press ripple stays inside the rounded
                    // corners. The padding after it widens the tappable area around the glyph.
                    Text(
                        text = emoji,
                        modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = handleEmoji).padding(6.dp),
                        fontSize = 24.sp
                    )
                }
            }
            // Items of a dropdown menu
            else -> {
                // An unkeyed remember builds the action only once, so it keeps the state objects
                // from the first composition even if new ones are passed later.
                val showOneList = remember { OptionChangeAction(selectedOption, onOptionChange, 4) }
                DropdownMenuItem(text = OptionMenuItems.oneList, onClick = showOneList)
                val groupByLeague = remember { OptionChangeAction(selectedOption, onOptionChange, 5) }
                DropdownMenuItem(text = OptionMenuItems.groupByLeague, onClick = groupByLeague)
            }
        }
    }
}
