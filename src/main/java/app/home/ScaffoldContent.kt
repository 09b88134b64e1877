package app.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.TextUnit

class ScaffoldContent(
    val scope: Any?,
    val colors: Any?,
    val titleState: MutableState<Any?>,
    val subtitleState: MutableState<Any?>,
    val actionsState: MutableState<Any?>,
    val fabState: MutableState<Any?>,
    val bottomBarState: MutableState<Any?>,
    val snackbarState: MutableState<Any?>,
    val drawerState: MutableState<Any?>
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // copy keeps the inherited style and clears only lineHeight, for all text under the
        // scaffold body.
        CompositionLocalProvider(LocalTextStyle provides LocalTextStyle.current.copy(lineHeight = TextUnit.Unspecified)) {
            ScaffoldBody(padding, scope, colors, titleState, subtitleState, actionsState, fabState, bottomBarState, snackbarState, drawerState)
        }
    }
}
