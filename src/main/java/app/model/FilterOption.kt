package app.model

/** The match rows name the match this way. */
typealias FilterOption = app.data.Match
