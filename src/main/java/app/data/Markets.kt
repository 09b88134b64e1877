package app.data

/** What a follow counts. */
enum class Market(val label: String) {
    Goals("Gol"), Corners("Korner"), YellowCards("Sarı kart"), RedCards("Kırmızı kart"), Btts("Karşılıklı gol"), MatchResult("Maç sonucu");

    /** The backend's name of the market. */
    val code get() = if (this == Btts) "BothTeamsToScore" else name
}

/** The part of a match a follow counts; the first two are the halves, in order. */
enum class Period(val label: String) { FirstHalf("1. Yarı"), SecondHalf("2. Yarı"), Match("Maç") }

/**
 * A side: whose count a follow reads (a team, or Total for both), the predicted winner (Total for the
 * draw), or the direction of a line (Over, Under).
 */
enum class Side(val label: String) { Home("Ev sahibi"), Away("Deplasman"), Total("Toplam"), Over("Üst"), Under("Alt") }
