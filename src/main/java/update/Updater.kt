package update

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.data.Backend
import k6.DownloadState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

/** The latest release as the backend offers it (GET /version): its version, a message for the user and the apk's address. */
class UpdateInfo(@JvmField val version: String?, @JvmField val message: String?, val url: String)

/** The in-app update: at start it asks the backend for the latest version and offers a newer one in the update dialog. */
object Updater {
    /** The app's context, given at start. */
    lateinit var context: Context

    /** The offered update while its dialog is open; null shows none. */
    var offer by mutableStateOf<DownloadState?>(null)

    /** Checks in [scope] (null: the updater's own); same or older versions offer nothing. */
    @JvmStatic
    fun start(scope: CoroutineScope?) {
        (scope ?: MainScope()).launch {
            val info = withContext(Dispatchers.IO) { latest() } ?: return@launch
            val own = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            if (isNewer(info.version, own)) offer = DownloadState(info)
        }
    }

    private fun latest(): UpdateInfo? = try {
        Backend.request("GET", "/version")?.let { JSONObject(it) }?.run {
            UpdateInfo(optString("version"), if (isNull("message")) null else getString("message"), getString("url"))
        }
    } catch (e: JSONException) {
        null
    }

    /** Whether dotted [version] (e.g. 1.10) is above [than] (e.g. 1.9), part by part as numbers. */
    fun isNewer(version: String?, than: String?): Boolean {
        val parts = version.orEmpty().split('.').map { it.trim().toIntOrNull() ?: 0 }
        val thanParts = than.orEmpty().split('.').map { it.trim().toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(parts.size, thanParts.size)) {
            val difference = parts.getOrElse(i) { 0 } - thanParts.getOrElse(i) { 0 }
            if (difference != 0) return difference > 0
        }
        return false
    }
}
