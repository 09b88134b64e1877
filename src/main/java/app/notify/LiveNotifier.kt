package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import app.MainActivity
import app.data.FollowRepository
import app.data.FollowedMatch
import app.data.Match
import app.widget2.WidgetSnapshotWriter

/**
 * Tells the user about their follows: when a follow's line is passed (its notifyOnHit) and when its match ends
 * (its notifyOnEnd), once each (what was told is kept in the preferences). Tapping a notification opens the match.
 * The home-screen widget's snapshot of the follows is written here too.
 */
object LiveNotifier {
    private const val CHANNEL = "live"

    /** Called with each fetch of today's matches; asks the backend for the follows only when one of them is followed. */
    suspend fun notifyFollowed(context: Context, matches: List<Match>, follows: List<FollowedMatch>) {
        val followed = follows.map { it.matchId }.toSet()
        if (matches.none { it.id in followed }) return WidgetSnapshotWriter.write(context, matches, emptyList())
        val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)
        val told = HashSet(prefs.getStringSet("notified", emptySet())!!)
        val selections = FollowRepository.fetchFollows(context)
        for (follow in selections) {
            val match = matches.firstOrNull { it.id == follow.matchId } ?: continue
            val teams = "${match.homeTeam} ${match.homeScore} - ${match.awayScore} ${match.awayTeam}"
            // Passed: a count over its line, or (both teams to score, result: no count) the pick come true.
            val passed = if (follow.currentValue >= 0) follow.currentValue > follow.line else follow.status == "Won"
            if (follow.notifyOnHit && passed && told.add(follow.id + ":hit")) {
                post(context, match, "Barem geçildi: ${follow.displayText()}", teams)
            }
            if (follow.notifyOnEnd && match.isFinished && told.add(follow.id + ":end")) {
                post(context, match, "Maç bitti: $teams", follow.displayText() + " · " + if (follow.status == "Won") "Kazandı" else "Yattı")
            }
        }
        prefs.edit().putStringSet("notified", told).apply()
        WidgetSnapshotWriter.write(context, matches, selections)
    }

    private fun post(context: Context, match: Match, title: String, text: String) {
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL, "Canlı skor", NotificationManager.IMPORTANCE_HIGH))
        }
        val open = Intent(context, MainActivity::class.java).putExtra(MainActivity.EXTRA_MATCH, match.id)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(android.R.drawable.star_on)
            .setContentTitle(title)
            .setContentText(text)
            .setContentIntent(PendingIntent.getActivity(context, match.id.hashCode(), open, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .setAutoCancel(true)
            .build()
        manager.notify((title + match.id).hashCode(), notification)
    }
}
