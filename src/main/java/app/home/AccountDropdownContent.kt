/*
 * Renders the account dropdown's items inside a ColumnScope. It is called as a composable lambda
 * with the scope, the composer and the changed flags. If logged in, it shows a disabled header, a
 * support item and sign-out; if not, a single sign-in item. A divider follows, then
 * k6.Billing.premiumState picks either a disabled premium-active item or the subscribe and restore
 * items. The sign-out, sign-in and restore actions are kept with
 * rememberedValue/updateRememberedValue, so later passes reuse the same object. Every
 * startReplaceGroup is matched by an endReplaceGroup on the same branch, and the nesting must stay
 * balanced.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState

/**
 * Holds the login flag, an Android context and three menu states. The states are passed into the
 * click handlers built here, and those handlers write to them.
 */
class AccountDropdownContent(
    val loggedIn: Boolean,
    val context: Context,
    val accountMenuOpen: MutableState<Boolean>,
    val signOutDialogOpen: MutableState<Boolean>,
    val showingLogin: MutableState<Boolean>
) : (Any?, Any?, Any?) -> Any? {
    /**
     * scope must be a ColumnScope, composerArg the composer, and changedArg the changed flags as a Number.
     */
    override fun invoke(scope: Any?, composerArg: Any?, changedArg: Any?): Any? {
        scope as ColumnScope
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        // The mask 0x51 must give exactly 16: changed = 16 passes, 17 does not. Only then, with
        // composer.skipping true, is the skipToGroupEnd() path taken.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Each branch opens its own replace group with a distinct key, so the logged-in and
            // logged-out item sets live in separate groups.
            if (loggedIn) {
                composer.startReplaceGroup(712600695)
                composer.compose { DropdownMenuItem(AccountMenuItems.accountHeaderItem, app.compose.MenuItemAction(0), enabled = false) }
                composer.compose { DropdownMenuItem(AccountMenuItems.supportItem, k6.ContextAction(context, 9, accountMenuOpen)) }
                composer.startReplaceGroup(-115542204)
                // The sign-out action is created only when composer.rememberedValue() returns Composer.Empty. It is
                // then stored with updateRememberedValue and reused on later passes.
                var remembered = composer.rememberedValue()
                if (remembered == Composer.Empty) {
                    remembered = ToggleAction(accountMenuOpen, signOutDialogOpen, 2)
                    composer.updateRememberedValue(remembered)
                }
                // The cast is unchecked: whatever value sits in this remembered slot must be a ()
                // -> Unit.
                val onClick = remembered as () -> Unit
                composer.endReplaceGroup()
                composer.compose { DropdownMenuItem(AccountMenuItems.signOutItem, onClick) }
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(713290786)
                composer.startReplaceGroup(-115532932)
                // The sign-in action follows the same remember rule, with its own group key.
                var remembered = composer.rememberedValue()
                if (remembered == Composer.Empty) {
                    remembered = ToggleAction(accountMenuOpen, showingLogin, 3)
                    composer.updateRememberedValue(remembered)
                }
                val onClick = remembered as () -> Unit
                composer.endReplaceGroup()
                composer.compose { DropdownMenuItem(AccountMenuItems.signInItem, onClick) }
                composer.endReplaceGroup()
            }
            composer.compose { HorizontalDivider() }
            if (k6.Billing.premiumState.value) {
                composer.startReplaceGroup(713665886)
                composer.compose { DropdownMenuItem(AccountMenuItems.premiumActiveItem, app.compose.MenuItemAction(0), enabled = false) }
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(713857342)
                // Subscribe is enabled only while k6.Billing.busyState is false. Its click lambda
                // is rebuilt on every pass and makes a new LoginMenuClickHandler per click, so the
                // handler always sees the current loggedIn.
                val enabled = !k6.Billing.busyState.value
                composer.compose { DropdownMenuItem(AccountMenuItems.subscribeItem, { LoginMenuClickHandler(loggedIn, context, accountMenuOpen, showingLogin)() }, enabled = enabled) }
                composer.startReplaceGroup(-115488709)
                // The restore handler captures loggedIn, unlike the sign-in and sign-out actions.
                // composer.changed(loggedIn) therefore forces a new AccountMenuActionHandler when
                // the flag differs from the last pass. Without this check, a remembered handler
                // would keep the old login value.
                val loginChanged = composer.changed(loggedIn)
                var remembered = composer.rememberedValue()
                if (loginChanged || remembered == Composer.Empty) {
                    remembered = AccountMenuActionHandler(loggedIn, accountMenuOpen, showingLogin)
                    composer.updateRememberedValue(remembered)
                }
                val onClick = remembered as () -> Unit
                composer.endReplaceGroup()
                composer.compose { DropdownMenuItem(AccountMenuItems.restoreItem, onClick) }
                composer.endReplaceGroup()
            }
        }
        return Unit
    }
}
