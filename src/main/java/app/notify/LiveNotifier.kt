package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import app.data.FollowedMatch
import app.data.Match

/** Tells the user when a followed match scores. */
object LiveNotifier {
    private const val CHANNEL = "live"
    private val lastScores = HashMap<String, String>()

    /** Compares each followed match with the score seen last time; the first sighting only records it. */
    fun notifyFollowed(context: Context, matches: List<Match>, follows: List<FollowedMatch>) {
        val followed = follows.map { it.matchId }.toSet()
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        for (match in matches.filter { it.id in followed }) {
            val before = lastScores.put(match.id, match.score)
            if (before == null || before == match.score) continue
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(NotificationChannel(CHANNEL, "Canlı skor", NotificationManager.IMPORTANCE_HIGH))
            }
            val notification = NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.star_on)
                .setContentTitle("GOL! ${match.homeTeam} ${match.homeScore} - ${match.awayScore} ${match.awayTeam}")
                .setContentText("${match.league} · ${match.minuteLabel}")
                .setAutoCancel(true)
                .build()
            manager.notify(match.id.hashCode(), notification)
        }
    }
}
