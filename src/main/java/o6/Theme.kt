/*
 * Wraps composable content in MaterialTheme with one of two fixed colour schemes, chosen on each
 * call by the darkTheme flag.
 */
package o6

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The app's Material 3 theme, light or dark. */
object Theme {
    private val light = lightColorScheme(primary = Color(0xFF009933), secondary = Color(0xFFE8830C))
    private val dark = darkColorScheme(primary = Color(0xFF4CC47A), secondary = Color(0xFFFFA040))

    @Composable
    fun AppTheme(darkTheme: Boolean, content: @Composable () -> Unit) {
        // Only primary and secondary are set; every other colour role keeps the library's default.
        MaterialTheme(colorScheme = if (darkTheme) dark else light, content = content)
    }
}
