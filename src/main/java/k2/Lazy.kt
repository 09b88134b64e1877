package k2

/** The scope of a lazy widget list's item, as MatchListItemContent names it. */
typealias f_2 = androidx.glance.appwidget.lazy.LazyItemScope
