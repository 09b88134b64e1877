package app.data

import android.content.Context
import app.R
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** The backend: its address is a setting (preference "base_url", else the string resource), requests are plain HTTP. */
object Backend {
    var baseUrl = ""

    fun init(context: Context) {
        baseUrl = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("base_url", null)
            ?: context.getString(R.string.base_url)
    }

    /** The response body, or null when the request fails. Blocking: call it off the main thread. */
    fun request(method: String, path: String): String? = try {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.connectTimeout = 4000
        connection.readTimeout = 4000
        try {
            if (connection.responseCode in 200..299) connection.inputStream.bufferedReader().readText() else null
        } finally {
            connection.disconnect()
        }
    } catch (e: IOException) {
        null
    }
}
