/*
 * Forwards the stored team, highlight flag and widths to MatchViews.TeamRow, OR-ing 1 into the
 * stored flags (6 becomes 7). The changed argument to invoke is ignored.
 */
package app.home

import androidx.compose.runtime.Composer

class TeamRowContent(
    val team: k6.Team,
    val highlighted: Boolean,
    val firstWidth: Float,
    val secondWidth: Float,
    val changedFlags: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composerArg: Any?, changed: Any?): Any? {
        val composer = composerArg as Composer
        MatchViews.TeamRow(team, highlighted, firstWidth, secondWidth, composer, changedFlags or 1)
        return Unit
    }
}
