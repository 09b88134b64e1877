/*
 * Supplies the scaffold body. Given the inner padding, it sets a text style with unspecified line
 * height for everything below it and renders ScaffoldBody with that padding and every held value.
 */
package app.home

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.TextUnit

class ScaffoldContent(
    val scope: Any?,
    val onToggleDarkMode: Any?,
    val tab: MutableState<Any?>,
    val darkMode: MutableState<Any?>,
    val accountMenuOpen: MutableState<Any?>,
    val signOutDialogOpen: MutableState<Any?>,
    val showingLogin: MutableState<Any?>,
    val deleteDialogOpen: MutableState<Any?>,
    val deleting: MutableState<Any?>
) : @Composable (PaddingValues) -> Unit {
    @Composable
    override fun invoke(padding: PaddingValues) {
        // copy keeps the inherited style and clears only lineHeight, for all text under the
        // scaffold body.
        CompositionLocalProvider(LocalTextStyle provides LocalTextStyle.current.copy(lineHeight = TextUnit.Unspecified)) {
            // The holders are passed on without reading their values, so this function makes no
            // state reads of its own.
            ScaffoldBody(padding, scope, onToggleDarkMode, tab, darkMode, accountMenuOpen, signOutDialogOpen, showingLogin, deleteDialogOpen, deleting)
        }
    }
}
