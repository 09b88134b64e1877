package locals

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import app.compose.StartupTask

/** Composition locals whose default factory is StartupTask kind 4 (false). */
object LocalDefaults {
    @Suppress("UNCHECKED_CAST")
    @JvmField
    val defaultLocal: CompositionLocal<Boolean> = staticCompositionLocalOf(StartupTask(4) as () -> Boolean)
}
