package app.home

class RepeatStep(
    private val step: Double,
    private val onChange: (Double) -> Unit,
) : () -> Unit {
    override fun invoke() {
        // Only steps below 15.5 advance, so an emitted value always stays under 16.5.
        if (step < 15.5) {
            onChange(step + 1.0)
        }
    }
}
