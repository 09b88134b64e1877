// Stand-in for the ad service: no ad service can be had here, so the banner is a plain box and the interstitial a
// plain full-screen window that closes with its button.
package app.common

import android.app.Activity
import androidx.activity.ComponentDialog
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.model.AdSettings

/** Stand-in for the banner ad at the bottom of a screen: no ad service is connected, so it shows a plain box; none with ads off. */
@Composable
fun BottomBanner() {
    if (AdSettings.adsDisabled.value) return
    Surface(Modifier.fillMaxWidth().height(50.dp), color = MaterialTheme.colorScheme.surfaceContainerHigh) {
        Box(contentAlignment = Alignment.Center) {
            Text("Reklam", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
    }
}

/**
 * Stand-in for a loaded interstitial ad: no ad service is connected, so show() opens a full-screen
 * window that says it is an ad and closes with its button.
 */
class InterstitialAd {
    fun show(activity: Activity) {
        val window = ComponentDialog(activity, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen)
        window.setContentView(ComposeView(activity).apply {
            setContent {
                Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.surfaceContainerHigh) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)) {
                        Text("Reklam", fontSize = 22.sp, fontWeight = FontWeight.Bold)
                        Text("Tam ekran reklam: reklam servisi bağlı değil.", color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Button(onClick = window::dismiss) { Text("Reklamı kapat") }
                    }
                }
            }
        })
        window.show()
    }
}
