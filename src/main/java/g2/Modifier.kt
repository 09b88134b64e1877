package g2

// Glance's modifier, as the widget's code names it.

typealias l = androidx.glance.GlanceModifier

typealias m_2 = androidx.glance.GlanceModifier.Element
