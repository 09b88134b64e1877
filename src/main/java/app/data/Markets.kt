package app.data

/** What a follow counts. */
enum class Market(val label: String) {
    Goals("Gol"), Corners("Korner"), YellowCards("Sarı kart"), RedCards("Kırmızı kart"), Btts("Karşılıklı gol"), MatchResult("Maç sonucu")
}

/** The part of a match a follow counts. */
enum class Period(val label: String) { Match("Maç"), FirstHalf("İlk yarı"), SecondHalf("İkinci yarı") }

/** A pick: a team, the draw, or over/under a line. */
enum class Side(val label: String) { Home("Ev sahibi"), Away("Deplasman"), Draw("Beraberlik"), Over("Üst"), Under("Alt") }
