package app.model

import androidx.compose.runtime.mutableStateOf

/** Whether ads are off: premium sets adsDisabled to true. */
object AdSettings {
    val adsDisabled = mutableStateOf(false)
}
