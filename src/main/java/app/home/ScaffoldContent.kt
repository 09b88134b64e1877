package app.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState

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
        // copy keeps the inherited style and replaces only fontFamily, for all text under the
        // scaffold body.
        CompositionLocalProvider(LocalTextStyle provides LocalTextStyle.current.copy(fontFamily = a1.m_2.c)) {
            ScaffoldBody(padding, scope, colors, titleState, subtitleState, actionsState, fabState, bottomBarState, snackbarState, drawerState)
        }
    }
}
