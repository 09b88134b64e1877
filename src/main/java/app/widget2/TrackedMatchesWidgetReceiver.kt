package app.widget2

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import app.data.Match
import app.tracking.TrackedSelection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/** The widget's receiver (see the manifest): the launcher's updates reach TrackedMatchesWidget through it, and so do removals. */
class TrackedMatchesWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget = TrackedMatchesWidget()

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        val result = goAsync()
        CoroutineScope(Dispatchers.Default).launch {
            try {
                for (id in appWidgetIds) glanceAppWidget.deleted(context, id)
            } finally {
                result?.finish()
            }
        }
    }
}

/**
 * Writes the snapshot TrackedMatchesWidget shows: of today's matches, one row for each tracked selection, with its
 * score and state. When it changed, the widgets on the home screen are updated.
 */
object WidgetSnapshotWriter {
    suspend fun write(context: Context, matches: List<Match>, follows: List<TrackedSelection>) {
        val rows = JSONArray()
        for (follow in follows) {
            val match = matches.firstOrNull { it.id == follow.matchId } ?: continue
            rows.put(
                JSONObject().put("matchId", match.id).put("homeTeam", match.homeTeam).put("awayTeam", match.awayTeam)
                    .put("homeScore", match.homeScore).put("awayScore", match.awayScore).put("minuteLabel", match.statusLabel())
                    .put("isLive", match.isLive).put("league", match.league).put("homeCrestUrl", match.homeLogo)
                    .put("awayCrestUrl", match.awayLogo).put("trackedLabel", follow.displayText()).put("trackedStatus", follow.status),
            )
        }
        val prefs = context.getSharedPreferences("kickly_widget", Context.MODE_PRIVATE)
        if (prefs.getString("tracked_matches_json", null) == rows.toString()) return
        prefs.edit().putString("tracked_matches_json", rows.toString()).apply()
        val widget = TrackedMatchesWidget()
        val ids = AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, TrackedMatchesWidgetReceiver::class.java))
        for (id in ids) widget.update(context, id)
    }
}
