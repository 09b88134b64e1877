package app.home

class TeamRowContent(
    val team: k6.Team,
    val highlighted: Boolean,
    val firstWidth: Float,
    val secondWidth: Float,
    val changedFlags: Int
) : F6.e_2<Any?, Any?, Any?> {
    override fun invoke(o: Any?, o1: Any?): Any? {
        val composer = o as U.s_2
        o1 as Int
        // Forwards the captured values unchanged. changedFlags or 1 sets the lowest bit, so 0
        // becomes 1.
        MatchViews.TeamRow(team, highlighted, firstWidth, secondWidth, composer, U.e_2.a0(changedFlags or 1))
        return r6.A_2.a
    }
}
