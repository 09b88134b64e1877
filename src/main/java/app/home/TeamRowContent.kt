package app.home

import androidx.compose.runtime.Composer

class TeamRowContent(
    val team: k6.Team,
    val highlighted: Boolean,
    val firstWidth: Float,
    val secondWidth: Float,
    val changedFlags: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as Composer
        // Forwards the captured values unchanged. changedFlags or 1 sets the lowest bit, so 0
        // becomes 1.
        MatchViews.TeamRow(team, highlighted, firstWidth, secondWidth, composer, changedFlags or 1)
        return Unit
    }
}
