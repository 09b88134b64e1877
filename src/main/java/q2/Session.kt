package q2

/** Glance's session manager, as TrackedMatchesWidget names it. */
typealias r_2 = androidx.glance.session.SessionManager
