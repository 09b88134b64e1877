package app.common

import android.content.Context
import android.os.Build
import androidx.compose.runtime.mutableStateOf

/** A message for the user from outside the settings screen (e.g. a purchase result); null shows nothing. */
val alertMessage = mutableStateOf<String?>(null)

/** The dark-mode switch is offered where the system has a dark theme too (Android 10 and later). */
fun isFeatureEnabled(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

/** Restores earlier purchases. No store is connected, so there is never one to restore. */
suspend fun restorePurchases(context: Context) {
    throw IllegalStateException("Geri yüklenecek satın alım bulunamadı.")
}
