package app.home

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// The hand-lowered composables hold the composer themselves and call it by its short member names;
// these give those names the Composer's own members, and let such code run a normal composable call.

internal fun Composer.z() = skipping
internal fun Composer.O() = skipToGroupEnd()
internal fun Composer.V(key: Int) = startReplaceGroup(key)
internal fun Composer.r(node: Boolean) = endReplaceGroup()
internal fun Composer.J() = rememberedValue()
internal fun Composer.f0(value: Any?) = updateRememberedValue(value)
internal fun Composer.i(value: Boolean) = changed(value)
internal fun Composer.h(value: Any?) = changed(value)
internal fun Composer.f(value: Int) = changed(value)

/** Runs [content] with this composer (and changed flags), as the compiler's own code calls a composable lambda. */
@Suppress("UNCHECKED_CAST")
internal fun Composer.compose(changed: Int = 0, content: @Composable () -> Unit) = (content as (Composer, Int) -> Unit)(this, changed)

private val currentColorScheme: @Composable () -> ColorScheme = { MaterialTheme.colorScheme }

/** The theme's colours, read with this composer. */
@Suppress("UNCHECKED_CAST")
internal fun Composer.colorScheme() = (currentColorScheme as (Composer, Int) -> ColorScheme)(this, 0)
