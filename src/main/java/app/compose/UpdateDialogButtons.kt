package app.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import app.home.compose
import androidx.compose.runtime.Composer

/**
 * Label content of the update dialog's text buttons; [kind] picks the label.
 */
class UpdateDialogButtons private constructor(private val kind: Int) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // Skip when the inputs are unchanged and the composer allows skipping.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Kind 0 shows the update label, 1 the later label, and any other value the install label.
        // The constructor is private, so the three constants below are the only instances.
        when (kind) {
            0 -> composer.compose { Text("Güncelle") }
            // The calls differ only in their text; every other argument is identical.
            1 -> composer.compose { Text("Daha Sonra") }
            else -> composer.compose { Text("Kur") }
        }
    }

    companion object {
        @JvmField
        val UPDATE_BUTTON = UpdateDialogButtons(0)
        @JvmField
        val LATER_BUTTON = UpdateDialogButtons(1)
        @JvmField
        val INSTALL_BUTTON = UpdateDialogButtons(2)
    }
}
