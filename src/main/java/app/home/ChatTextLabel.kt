/*
 * Renders a label in one of two ways: variants 0 to 2 show the whole text with Material Text,
 * while any other variant shows only its upper-case first character with a Glance Text in 11 sp
 * bold white.
 */
package app.home

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.glance.text.FontWeight
import androidx.glance.text.Text as GlanceText
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import java.util.Locale

class ChatTextLabel(
    private val labelText: String,
    private val variant: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        when (variant) {
            0, 1, 2 -> {
                // Both branches skip when the bits masked by 0xb equal 2 and the composer allows
                // skipping.
                if (changed and 0xb == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.compose { Text(labelText) }
                }
            }

            else -> {
                if (changed and 0xb == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Upper-case initial of the label
                    val initial = labelText.take(1).uppercase(Locale.ROOT)
                    val fontSize = 11.sp
                    val color = Color.White
                    val colorProvider = ColorProvider(color)
                    composer.compose { GlanceText(
                        initial,
                        style = TextStyle(color = colorProvider, fontSize = fontSize, fontWeight = FontWeight.Bold),
                    ) }
                }
            }
        }
    }
}
