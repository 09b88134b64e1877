package U

/** The composer, as the widget's hand-lowered code names it. */
typealias s_2 = androidx.compose.runtime.Composer
