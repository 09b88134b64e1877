/*
 * A Glance app widget that lists tracked matches. provideGlance reads a JSON list from shared
 * preferences, downloads each match's two crests on the IO dispatcher, and then hands matches and
 * bitmaps to WidgetBodyContent. update closes the widget's running session, waits until its unique
 * work has finished, and only then asks Glance to redraw, so a fresh session reloads the data.
 * deleted closes the session and removes the stored state. All three use the same "appWidget-<id>"
 * key for the session, the work and the state file.
 */
package app.widget2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.state.GlanceState
import androidx.work.WorkManager
import androidx.work.await
import app.R
import android.os.Trace
import androidx.glance.appwidget.AppWidgetId
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.Tracing
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import k6.WidgetBodyContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONArray
import androidx.glance.session.GlanceSessionManager
import androidx.glance.session.SessionManager
import androidx.glance.state.PreferencesGlanceStateDefinition

class TrackedMatchesWidget : GlanceAppWidget() {
    val sessionManager: SessionManager = GlanceSessionManager
    val widgetStateDefinition: PreferencesGlanceStateDefinition? = PreferencesGlanceStateDefinition
    val widgetSizeMode: SizeMode.Single = SizeMode.Single

    /**
     * Always resolves to the error layout resource.
     */
    val layoutId: Int
        get() = R.layout.glance_error_layout

    suspend fun update(
        context: Context,
        appWidgetId: Int,
    ) {
        // Tracing runs only on API 29 and above, and only while the flag in Tracing.enabled is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && Tracing.enabled.get()) {
            Trace.beginAsyncSection("GlanceAppWidget::update", 0)
        }

        // The int id is wrapped as a GlanceId for the library's update(Context, GlanceId) overload
        // called below.
        val glanceId = AppWidgetId(appWidgetId)
        // A running session shows the matches it loaded when it started: it is closed, and once its worker has
        // ended (which closes the key once more), the update starts a session that loads them anew.
        sessionManager.runWithLock { closeSession(key(appWidgetId)) }
        val workers = WorkManager.getInstance(context)
        // This polls every 100 ms until all work infos under the key are finished; with no work
        // enqueued, the list is empty, any is false, and it goes on at once.
        while (workers.getWorkInfosForUniqueWork(key(appWidgetId)).await().any { !it.state.isFinished }) delay(100)
        update(context, glanceId)
    }

    suspend fun deleted(
        context: Context,
        appWidgetId: Int,
    ) {
        // The session is closed before the finally block deletes its store, so no running session
        // is left behind with a deleted store.
        sessionManager.runWithLock { closeSession(key(appWidgetId)) }

        try {
            // This widget has no deletion callback of its own.
        } catch (cancelled: CancellationException) {
            // Cancellation is not reported.
        } catch (throwable: Throwable) {
            Log.e("GlanceAppWidget", "Error in user-provided deletion callback", throwable)
        } finally {
            // This is in finally, so the widget's state is deleted even when the block above
            // throws or is cancelled.
            widgetStateDefinition?.let { definition ->
                GlanceState.deleteStore(context, definition, key(appWidgetId))
            }
        }
    }

    /** Glance's name for a widget's session and for its state's file. */
    private fun key(appWidgetId: Int) = "appWidget-" + appWidgetId

    /**
     * The id is not used, so every instance of this widget shows the same stored list.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) = provideGlance(context)

    suspend fun provideGlance(context: Context) {
        val matches = loadMatches(context)

        // Both crests of each match are downloaded in parallel: first home, then away.
        val images =
            withContext(Dispatchers.IO) {
                // Matches are handled one after another, because each lambda awaits its pair
                // before the next starts; a repeated matchId keeps the later pair.
                matches.associate { match ->
                    val homeCrest = async { fetchBitmap(match.homeCrestUrl) }
                    val awayCrest = async { fetchBitmap(match.awayCrestUrl) }
                    match.matchId to (homeCrest.await() to awayCrest.await())
                }
            }

        provideContent { WidgetBodyContent(matches, 10, images)() }
    }

    private suspend fun loadMatches(context: Context): List<WidgetMatchSnapshot> {
        // When nothing is stored under tracked_matches_json, the widget gets an empty list.
        val rawJson =
            context.getSharedPreferences("kickly_widget", Context.MODE_PRIVATE)
                .getString("tracked_matches_json", null)
                ?: return emptyList()

        // Malformed JSON, a missing required key or a non-boolean isLive empties the whole list
        // instead of dropping only one entry.
        return try {
            val jsonArray = JSONArray(rawJson)

            buildList {
                for (index in 0 until jsonArray.length()) {
                    val item = jsonArray.getJSONObject(index)

                    add(
                        WidgetMatchSnapshot(
                            matchId = item.getString("matchId"),
                            homeTeam = item.getString("homeTeam"),
                            awayTeam = item.getString("awayTeam"),
                            homeScore = item.getString("homeScore"),
                            awayScore = item.getString("awayScore"),
                            minuteLabel = item.getString("minuteLabel"),
                            isLive = item.getBoolean("isLive"),
                            league = item.getString("league"),
                            homeCrestUrl =
                                if (item.isNull("homeCrestUrl")) {
                                    null
                                } else {
                                    item.optString("homeCrestUrl")
                                },
                            awayCrestUrl =
                                if (item.isNull("awayCrestUrl")) {
                                    null
                                } else {
                                    item.optString("awayCrestUrl")
                                },
                            trackedLabel =
                                if (item.isNull("trackedLabel")) {
                                    null
                                } else {
                                    item.optString("trackedLabel")
                                },
                            trackedStatus =
                                if (item.isNull("trackedStatus")) {
                                    null
                                } else {
                                    item.optString("trackedStatus")
                                },
                        ),
                    )
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun fetchBitmap(url: String?): Bitmap? {
        // Null or blank URLs return null without opening a connection.
        if (url.isNullOrBlank()) return null

        return try {
            val connection =
                (URL(url).openConnection() as HttpURLConnection).apply {
                    // Connecting and reading each give up after 4000 ms, so one crest blocks for
                    // about eight seconds at most before yielding null.
                    connectTimeout = 4000
                    readTimeout = 4000
                }

            try {
                // use closes the stream; decodeStream yields null for data it cannot decode, and
                // an error HTTP status makes getInputStream throw.
                connection.inputStream.use { inputStream ->
                    BitmapFactory.decodeStream(inputStream)
                }
            } finally {
                // Disconnecting in finally releases the connection even when reading or decoding
                // throws.
                connection.disconnect()
            }
        } catch (e: Exception) {
            // Any failure, including a malformed URL, just leaves that crest missing.
            null
        }
    }
}
