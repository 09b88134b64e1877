package app.model

/** One statistic of a period, e.g. id "16" (corners) with the home and away values as served ("3", "55%"). */
data class StatItem(val id: String, val name: String, val home: String, val away: String) {
    companion object {
        /** The number in a served value: "55%" gives 55.0, "3" gives 3.0, anything without a number 0.0. */
        fun parseValue(value: String): Double = value.trim().removeSuffix("%").trim().toDoubleOrNull() ?: 0.0
    }
}

/** A period's statistics; name is "1st Half", "2nd Half" or "Match". */
data class StatPeriod(val name: String, val stats: List<StatItem>)

/** The match's events in minute order. */
data class Timeline(val events: List<Event>) {
    /** type is "goal", "yellow" or "red"; home tells the side. */
    data class Event(val minute: Int, val home: Boolean, val type: String, val player: String)

    /** The goals as (minute, home) pairs, as the momentum chart draws them. */
    fun goals() = ArrayList(events.filter { it.type == "goal" }.map { it.minute to it.home })
}

/** Which side pressed in each minute: from 1 (all home) to -1 (all away). */
data class MomentumData(val points: Map<Int, Double>)

data class SquadPlayer(val number: String, val name: String)
