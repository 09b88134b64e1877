package app.core

import android.content.Context
import android.content.SharedPreferences
import app.common.InterstitialAd

/** What the app sets up at start: its preferences and the interstitial ad, loaded for the next show. */
object AppState {
    lateinit var prefs: SharedPreferences
    var interstitialAd: InterstitialAd? = null

    fun init(context: Context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        interstitialAd = InterstitialAd()
    }
}
