package app.common

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import k6.Billing

/** A message for the user from outside the settings screen (e.g. a purchase result); null shows nothing. */
val alertMessage = mutableStateOf<String?>(null)

private var darkModeFeature = true

/** Reads the feature flags at start: the dark-mode switch is offered unless the setting "dark_mode_feature" is off. */
fun loadFeatureFlags(context: Context) {
    darkModeFeature = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("dark_mode_feature", true)
}

fun isFeatureEnabled(): Boolean = darkModeFeature

/** Restores earlier purchases through the store; throws with the message to show when there is none. */
suspend fun restorePurchases(context: Context) {
    if (!Billing.restore()) throw IllegalStateException("Geri yüklenecek satın alım bulunamadı.")
}
