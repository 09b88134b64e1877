/*
 * Handles the subscribe item and always closes the account menu first. Logged-out users are sent
 * to the login screen. Logged-in users get the billing message cleared and a purchase started in
 * k6.Billing.scope.
 */
package app.home

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

class LoginMenuClickHandler(
    val loggedIn: Boolean,
    val context: Context,
    val accountMenuOpen: MutableState<Boolean>,
    val showingLogin: MutableState<Boolean>
) : () -> Any? {
    override fun invoke(): Any? {
        accountMenuOpen.value = false
        if (loggedIn) {
            // The cast throws ClassCastException when context is not an Activity; this can happen
            // only on the logged-in path.
            val activity = context as Activity
            k6.Billing.setMessage(null)
            val product = k6.Billing.product
            // With no product, only a message is set: busy stays unchanged and nothing is
            // launched.
            if (product == null) {
                k6.Billing.setMessage("Ürün yüklenemedi. İnternet bağlantını kontrol edip tekrar dene.")
            } else {
                k6.Billing.setBusy(true)
                k6.Billing.scope.launch(block = k6.PurchaseCoroutine(activity, product))
            }
        } else {
            showingLogin.value = true
        }
        return Unit
    }
}
