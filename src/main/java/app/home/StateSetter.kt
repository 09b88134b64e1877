/*
 * Writes a value into one Compose state after casting it to the type that kind selects: String,
 * Int, Tab, Period, Boolean, Side, or Double for any kind above 9. A value of the wrong type
 * throws ClassCastException before the write, so the state keeps its old value.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.data.Period
import app.data.Side

class StateSetter(
    private val kind: Int,
    private val state: MutableState<Any?>,
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // Text of exactly 500 characters is still stored, while 501 characters leaves the
                // previous text in place.
                val text = value as String
                // Messages longer than 500 characters are ignored
                if (text.length <= 500) {
                    state.value = text
                }
            }

            1 -> {
                state.value = value as String
            }

            2 -> {
                state.value = value as Int
            }

            3 -> {
                state.value = value as Tab
            }

            4 -> {
                state.value = value as Int
            }

            5 -> {
                state.value = value as Period
            }

            6 -> {
                state.value = value as Boolean
            }

            7 -> {
                state.value = value as Side
            }

            8 -> {
                state.value = value as Side
            }

            9 -> {
                state.value = value as Boolean
            }

            else -> {
                // Kinds outside 0 to 9, including negative ones, land here.
                state.value = value as Double
            }
        }
    }
}
