package o2

// Glance's width and height modifiers, as the widget's code names them.

typealias u_2 = androidx.glance.layout.WidthModifier

typealias n_2 = androidx.glance.layout.HeightModifier
