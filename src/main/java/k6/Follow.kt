package k6

// The follow dialog's captured call names its match and the match's statistics this way.
typealias FilterOption = app.data.Match
typealias RatingValue = app.data.FollowedMatch
