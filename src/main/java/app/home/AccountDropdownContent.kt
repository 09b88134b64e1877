package app.home

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

class AccountDropdownContent(
    val loggedIn: Boolean,
    val context: Context,
    val accountMenuOpen: MutableState<Boolean>,
    val signOutDialogOpen: MutableState<Boolean>,
    val showingLogin: MutableState<Boolean>
) : (Any?, Any?, Any?) -> Any? {
    /**
     * o must be a B.A_2, o1 the composer, and o2 the changed flags as a Number.
     */
    override fun invoke(o: Any?, o1: Any?, o2: Any?): Any? {
        o as ColumnScope
        val composer = o1 as Composer
        val changed = (o2 as Number).toInt()
        // The mask 0x51 must give exactly 16: changed = 16 passes, 17 does not. Only then, with
        // composer.z() true, is the O() path taken.
        if ((changed and 0x51) == 16 && composer.z()) {
            composer.O()
        } else {
            val empty = Composer.Empty
            if (loggedIn) {
                composer.V(712600695)
                composer.compose { DropdownMenuItem(AccountMenuItems.accountHeaderItem, app.compose.MenuItemAction(0), enabled = false) }
                composer.compose { DropdownMenuItem(AccountMenuItems.accountActionItem, k6.ContextAction(context, 9, accountMenuOpen)) }
                val signOutItem = AccountMenuItems.signOutItem
                composer.V(-115542204)
                // The sign-out action is created only when composer.J() returns U.n_2.a. It is
                // then stored with f0 and reused on later passes.
                var remembered = composer.J()
                if (remembered == empty) {
                    remembered = MenuStateAction(accountMenuOpen, signOutDialogOpen, 2)
                    composer.f0(remembered)
                }
                val onClick = remembered as () -> Unit
                composer.r(false)
                composer.compose { DropdownMenuItem(signOutItem, onClick) }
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
                val onClick = remembered as () -> Unit
                composer.r(false)
                composer.compose { DropdownMenuItem(signInItem, onClick) }
                composer.r(false)
            }
            composer.compose { HorizontalDivider() }
            // premiumState and busyState must hold Booleans, or these casts fail.
            if (k6.Billing.premiumState.value as Boolean) {
                composer.V(713665886)
                composer.compose { DropdownMenuItem(AccountMenuItems.premiumActiveItem, app.compose.MenuItemAction(0), enabled = false) }
                composer.r(false)
            } else {
                composer.V(713857342)
                val enabled = !(k6.Billing.busyState.value as Boolean)
                // A new LoginMenuClickHandler is created on every pass, unlike the remembered
                // actions.
                composer.compose { DropdownMenuItem(AccountMenuItems.subscribeItem, { LoginMenuClickHandler(loggedIn, context, accountMenuOpen, showingLogin)() }, enabled = enabled) }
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
                val onClick = remembered as () -> Unit
                composer.r(false)
                composer.compose { DropdownMenuItem(restoreItem, onClick) }
                composer.r(false)
            }
        }
        return Unit
    }
}
