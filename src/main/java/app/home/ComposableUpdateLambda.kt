/*
 * Wraps one of three composable calls and its arguments, to be invoked later as a (composer,
 * changed) function. Kind 0 calls MatchViews.MatchDetailsSection and kind 1 calls
 * MatchViews.MatchCard; any other kind passes flag and target to o6.Theme.AppTheme. The changed
 * value given to invoke is not read: the flags fixed at construction are used instead.
 */
package app.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda

class ComposableUpdateLambda : Function2<Any?, Any?, Any?> {
    val kind: Int
    val target: Any?
    val flag: Boolean
    val changedFlags: Int

    constructor(target: Any?, flag: Boolean, changedFlags: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.flag = flag
        this.changedFlags = changedFlags
    }

    /**
     * This constructor always yields kind 2, so target must be composable content.
     */
    constructor(flag: Boolean, content: ComposableLambda, changedFlags: Int) {
        kind = 2
        this.flag = flag
        target = content
        this.changedFlags = changedFlags
    }

    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val composer = composerArg as Composer
        when (kind) {
            0 -> {
                // changedFlags or 1 forces the lowest bit before it is passed on. For example,
                // 4 becomes 5.
                val changed = changedFlags or 1
                MatchViews.MatchDetailsSection(target as k6.MatchDetails, flag, composer, changed)
            }
            1 -> {
                val changed = changedFlags or 1
                MatchViews.MatchCard(target as app.data.Match, flag, composer, changed)
            }
            else -> {
                val changed = changedFlags or 1
                composer.compose(changed) { o6.Theme.AppTheme(flag, target as @Composable () -> Unit) }
            }
        }
        return Unit
    }
}
