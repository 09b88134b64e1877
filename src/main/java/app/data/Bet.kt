package app.data

/** One of a team's recent matches: result is the team's own, G (won), B (drawn) or M (lost). */
data class Bet(val date: String, val homeTeam: String, val awayTeam: String, val score: String, val result: String)
