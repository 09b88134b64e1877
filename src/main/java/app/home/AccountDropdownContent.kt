package app.home

import android.content.Context

class AccountDropdownContent(
    val loggedIn: Boolean,
    val context: Context,
    val accountMenuOpen: U.a0_2<Boolean>,
    val signOutDialogOpen: U.a0_2<Boolean>,
    val showingLogin: U.a0_2<Boolean>
) : F6.f_2<Any?, Any?, Any?, Any?> {
    /**
     * o must be a B.A_2, o1 the composer, and o2 the changed flags as a Number.
     */
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        o as B.A_2
        val composer = o1 as U.s_2
        val changed = (o2 as Number).toInt()
        // The mask 0x51 must give exactly 16: changed = 16 passes, 17 does not. Only then, with
        // composer.z() true, is the O() path taken.
        if ((changed and 0x51) == 16 && composer.z()) {
            composer.O()
        } else {
            val empty = U.n_2.a
            if (loggedIn) {
                composer.V(712600695)
                Q.o_2.b(AccountMenuItems.accountHeaderItem, app.compose.MenuItemAction(0), null, null, null, false, null, null, null, composer, 196662, 476)
                Q.o_2.b(AccountMenuItems.accountActionItem, k6.ContextAction(context, 9, accountMenuOpen), null, null, null, false, null, null, null, composer, 6, 508)
                val signOutItem = AccountMenuItems.signOutItem
                composer.V(-115542204)
                // The sign-out action is created only when composer.J() returns U.n_2.a. It is
                // then stored with f0 and reused on later passes.
                var remembered = composer.J()
                if (remembered == empty) {
                    remembered = MenuStateAction(accountMenuOpen, signOutDialogOpen, 2)
                    composer.f0(remembered)
                }
                val onClick = remembered as F6.a_2<*>
                composer.r(false)
                Q.o_2.b(signOutItem, onClick, null, null, null, false, null, null, null, composer, 54, 508)
                composer.r(false)
            } else {
                composer.V(713290786)
                val signInItem = AccountMenuItems.signInItem
                composer.V(-115532932)
                // The sign-in action follows the same remember rule, with its own V key.
                var remembered = composer.J()
                if (remembered == empty) {
                    remembered = MenuStateAction(accountMenuOpen, showingLogin, 3)
                    composer.f0(remembered)
                }
                val onClick = remembered as F6.a_2<*>
                composer.r(false)
                Q.o_2.b(signInItem, onClick, null, null, null, false, null, null, null, composer, 54, 508)
                composer.r(false)
            }
            Q.F0_2.d(null, 0.0f, 0L, composer, 0)
            // premiumState and busyState must hold Booleans, or these casts fail.
            if (k6.Billing.premiumState.value as Boolean) {
                composer.V(713665886)
                Q.o_2.b(AccountMenuItems.premiumActiveItem, app.compose.MenuItemAction(0), null, null, null, false, null, null, null, composer, 196662, 476)
                composer.r(false)
            } else {
                composer.V(713857342)
                val enabled = !(k6.Billing.busyState.value as Boolean)
                // A new LoginMenuClickHandler is created on every pass, unlike the remembered
                // actions.
                Q.o_2.b(AccountMenuItems.subscribeItem, LoginMenuClickHandler(loggedIn, context, accountMenuOpen, showingLogin), null, null, null, enabled, null, null, null, composer, 6, 476)
                val restoreItem = AccountMenuItems.restoreItem
                composer.V(-115488709)
                // The restore action captures loggedIn, so it is rebuilt when loggedIn changes.
                // The sign-in and sign-out actions capture no value that changes.
                val loginChanged = composer.i(loggedIn)
                var remembered = composer.J()
                if (loginChanged || remembered == empty) {
                    remembered = AccountMenuActionHandler(loggedIn, accountMenuOpen, showingLogin)
                    composer.f0(remembered)
                }
                val onClick = remembered as F6.a_2<*>
                composer.r(false)
                Q.o_2.b(restoreItem, onClick, null, null, null, false, null, null, null, composer, 6, 508)
                composer.r(false)
            }
        }
        return r6.A_2.a
    }
}
