package r2

/** Glance's preferences state, as TrackedMatchesWidget names it. */
typealias h = androidx.glance.state.PreferencesGlanceStateDefinition
