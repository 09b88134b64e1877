/*
 * Raises value by one per call while below 15.5; 14.5 reaches 15.5, then stops.
 */
package app.home

class RepeatStep(
    private val value: Double,
    private val onChange: (Double) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (value < 15.5) {
            onChange(value + 1.0)
        }
    }
}
