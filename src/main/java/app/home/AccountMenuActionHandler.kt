package app.home

/**
 * Closes the menu, then runs billing coroutine 2 when logged in and shows login otherwise.
 */
class AccountMenuActionHandler(
    val loggedIn: Boolean,
    val accountMenuOpen: U.a0_2<Boolean>,
    val showingLogin: U.a0_2<Boolean>
) : F6.a_2<Any?> {
    override fun invoke(): Any? {
        accountMenuOpen.value = false
        if (loggedIn) {
            k6.Billing.setMessage(null)
            P6.F_2.x(k6.Billing.scope, null, null, k6.BillingCoroutine(2, null), 3)
        } else {
            showingLogin.value = true
        }
        return r6.A_2.a
    }
}
