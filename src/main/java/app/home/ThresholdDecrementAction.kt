/*
 * Lowers value by one through onChange unless the result falls below minValue. For example, 3.0
 * with a minimum of 2.5 does nothing.
 */
package app.home

class ThresholdDecrementAction(
    val value: Double,
    val minValue: Double,
    val onChange: (Double) -> Unit
) : () -> Unit {
    override fun invoke() {
        val next = value - 1.0
        if (next >= minValue) onChange(next)
    }
}
