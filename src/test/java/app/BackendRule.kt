package app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import java.net.HttpURLConnection
import java.net.URL
import org.junit.rules.ExternalResource

/** Starts the backend stand-in (port from -Dport, else any) and points the app's base_url setting at it. */
class BackendRule : ExternalResource() {
    lateinit var backend: Backend

    override fun before() {
        backend = Backend.start(Integer.getInteger("port", 0))
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("settings", Context.MODE_PRIVATE)
            .edit().putString("base_url", backend.url).commit()
    }

    override fun after() = backend.close()

    /** A request to the stand-in, e.g. post("/admin/match?id=m-0-1&homeScore=3"). */
    fun call(method: String, path: String): Int {
        val connection = URL(backend.url + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        return connection.responseCode.also { connection.disconnect() }
    }
}
