package app.home

import android.app.Activity
import android.content.Context

/**
 * Closes the account menu first in every case, then either starts a purchase or opens login.
 */
class LoginMenuClickHandler(
    val loggedIn: Boolean,
    val context: Context,
    val accountMenuOpen: U.a0_2<Boolean>,
    val showingLogin: U.a0_2<Boolean>
) : F6.a_2<Any?> {
    override fun invoke(): Any? {
        accountMenuOpen.value = false
        if (loggedIn) {
            val activity = context as Activity
            // Clears any earlier message before the product check, so an old message does not
            // remain.
            k6.Billing.setMessage(null)
            val product = k6.Billing.product
            if (product == null) {
                k6.Billing.setMessage("Ürün yüklenemedi. İnternet bağlantını kontrol edip tekrar dene.")
            } else {
                // Busy is set before the purchase is launched. context must be an Activity here.
                k6.Billing.setBusy(true)
                P6.F_2.x(k6.Billing.scope, null, null, k6.PurchaseCoroutine(activity, product, null), 3)
            }
        } else {
            showingLogin.value = true
        }
        return r6.A_2.a
    }
}
