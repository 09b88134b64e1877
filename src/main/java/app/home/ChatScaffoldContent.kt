/*
 * Content slot that receives padding values and renders ChatScaffoldBody with them and the shared
 * states, scope and context, inside a CompositionLocalProvider that overrides the text style. It
 * reruns only when the padding or the caller's change bits require it.
 */
@file:OptIn(InternalComposeApi::class)

package app.home

import android.content.Context
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.unit.TextUnit
import kotlinx.coroutines.CoroutineScope

class ChatScaffoldContent(
    private val isNameRequired: Boolean,
    private val showAccessDialog: MutableState<Boolean>,
    private val pendingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val chatNameState: MutableState<String?>,
    private val coroutineScope: CoroutineScope,
    private val deviceIdState: MutableState<String?>,
    private val context: Context
) : Function3<PaddingValues, Composer, Int, Unit> {

    override fun invoke(
        paddingValues: PaddingValues,
        composer: Composer,
        changed: Int
    ) {
        var dirty = changed
        // With no caller info on the padding, it is compared with the stored value and marked 4 if
        // changed or 2 if the same.
        dirty = if (dirty and 0xe == 0) dirty or if (composer.changed(paddingValues)) 4 else 2 else dirty
        // Changed 0x10 with unchanged padding yields 0x12 and can skip; changed 0 yields 2 and
        // redraws.
        if ((dirty and 0x5b != 0x12 || !composer.skipping)) {
            // Copies the inherited text style with an unspecified line height, so text in the body
            // gets no fixed line height from the inherited style.
            val textStyle = LocalTextStyle.provides(
                composer.consume(LocalTextStyle).copy(lineHeight = TextUnit.Unspecified)
            )
            composer.compose { CompositionLocalProvider(
                textStyle,
                composableLambda(
                    composer,
                    -1820014701,
                    true,
                    ChatScaffoldBody(
                        paddingValues,
                        isNameRequired,
                        showAccessDialog,
                        pendingState,
                        errorState,
                        chatNameState,
                        coroutineScope,
                        deviceIdState,
                        context
                    )
                ) as @Composable () -> Unit
            ) }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
