/*
 * One stored match, with scores and minute kept as display text; the last four fields are null
 * when absent or JSON null.
 */
package app.widget2

data class WidgetMatchSnapshot(
    val matchId: String,
    val homeTeam: String,
    val awayTeam: String,
    val homeScore: String,
    val awayScore: String,
    val minuteLabel: String,
    val isLive: Boolean,
    val league: String,
    val homeCrestUrl: String?,
    val awayCrestUrl: String?,
    val trackedLabel: String?,
    val trackedStatus: String?,
)
