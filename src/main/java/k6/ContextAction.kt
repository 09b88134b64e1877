package k6

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import app.data.UserProfileStore
import app.home.openUrl

/** The account menu's support item (kind 9): closes the menu and writes to support, naming the user. */
class ContextAction(private val context: Context, private val kind: Int, private val menuOpen: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        menuOpen.value = false
        openUrl(context, "mailto:support@app.example?subject=" + Uri.encode("Hesap " + UserProfileStore.userId))
    }
}
