package app.home

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

/** Runs [content] with this composer (and changed flags), as the compiler's own code calls a composable lambda. */
@Suppress("UNCHECKED_CAST")
internal fun Composer.compose(changed: Int = 0, content: @Composable () -> Unit) = (content as (Composer, Int) -> Unit)(this, changed)

private val currentColorScheme: @Composable () -> ColorScheme = { MaterialTheme.colorScheme }

/** The theme's colours, read with this composer. */
@Suppress("UNCHECKED_CAST")
internal fun Composer.colorScheme() = (currentColorScheme as (Composer, Int) -> ColorScheme)(this, 0)
