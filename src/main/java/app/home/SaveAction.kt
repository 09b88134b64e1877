/*
 * Starts a save. The saving flag is raised at once, and then SaveCoroutine runs in the given scope
 * with the match, the bet form states, the callback and the saving state.
 */
package app.home

import android.content.Context
import androidx.compose.runtime.MutableState
import app.data.Match
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SaveAction(
    private val scope: CoroutineScope,
    private val saving: MutableState<Boolean>,
    private val context: Context,
    private val match: Match,
    private val onSaved: () -> Unit,
    private val market: MutableState<Any?>,
    private val resultSide: MutableState<Any?>,
    private val side: MutableState<Any?>,
    private val bttsYes: MutableState<Any?>,
    private val over: MutableState<Any?>,
    private val line: MutableState<Any?>,
    private val period: MutableState<Any?>,
) : () -> Unit {
    override fun invoke() {
        // Set before launch so the flag is already true when invoke returns, while the coroutine
        // itself may start later.
        saving.value = true
        scope.launch(
            block = SaveCoroutine(context, match, onSaved, market, resultSide, side, bttsYes, over, line, period, saving),
        )
    }
}
