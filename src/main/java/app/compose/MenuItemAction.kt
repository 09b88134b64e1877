package app.compose

/** A menu entry that only shows something (kind 0): a click does nothing. */
class MenuItemAction(private val kind: Int) : () -> Unit {
    override fun invoke() {}
}
