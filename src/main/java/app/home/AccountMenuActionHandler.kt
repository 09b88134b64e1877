/*
 * Handles the restore item by first closing the account menu. When logged in, it clears the
 * billing message and launches k6.BillingCoroutine(2) in k6.Billing.scope; otherwise it sets
 * showingLogin to true.
 */
package app.home

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch

class AccountMenuActionHandler(
    val loggedIn: Boolean,
    val accountMenuOpen: MutableState<Boolean>,
    val showingLogin: MutableState<Boolean>
) : () -> Any? {
    override fun invoke(): Any? {
        accountMenuOpen.value = false
        if (loggedIn) {
            k6.Billing.setMessage(null)
            k6.Billing.scope.launch(block = k6.BillingCoroutine(2))
        } else {
            showingLogin.value = true
        }
        return Unit
    }
}
