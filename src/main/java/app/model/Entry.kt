package app.model

/** The search's rows are the user's follows. */
typealias Entry = app.tracking.TrackedSelection
