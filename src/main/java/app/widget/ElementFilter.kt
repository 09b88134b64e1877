package app.widget

import g2.m_2
import o2.n_2
import o2.u_2

/**
 * Fold step over modifier elements: keeps the element when it has the
 * filtered type, otherwise passes the accumulator on.
 */
class ElementFilter private constructor(private val kind: Int) : kotlin.jvm.functions.Function2<Any?, m_2?, Any?> {
    override fun invoke(acc: Any?, element: m_2?): Any? {
        return when (kind) {
            // Kind 0 keeps u_2 elements and any other kind keeps n_2; any other element returns
            // acc unchanged, even when acc is null.
            0 -> if (element is u_2) element else acc
            else -> if (element is n_2) element else acc
        }
    }

    companion object {
        val UPGRADE_FILTER = ElementFilter(0)
        val NOTICE_FILTER = ElementFilter(1)
    }
}
