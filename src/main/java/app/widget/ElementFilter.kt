package app.widget

import androidx.glance.GlanceModifier
import androidx.glance.layout.HeightModifier
import androidx.glance.layout.WidthModifier

/**
 * Fold step over modifier elements: keeps the element when it has the
 * filtered type, otherwise passes the accumulator on.
 */
class ElementFilter private constructor(private val kind: Int) : kotlin.jvm.functions.Function2<Any?, GlanceModifier.Element?, Any?> {
    override fun invoke(acc: Any?, element: GlanceModifier.Element?): Any? {
        return when (kind) {
            // Kind 0 keeps WidthModifier elements and any other kind keeps HeightModifier; any other element returns
            // acc unchanged, even when acc is null.
            0 -> if (element is WidthModifier) element else acc
            else -> if (element is HeightModifier) element else acc
        }
    }

    companion object {
        val WIDTH_FILTER = ElementFilter(0)
        val HEIGHT_FILTER = ElementFilter(1)
    }
}
