/*
 * Stores up to four untyped arguments and replays one of four composable calls with them, chosen
 * by kind: the update dialog, the subs section, the option selector or the follow dialog. The
 * arguments are cast back only when invoke runs, so a kind paired with the wrong argument types
 * fails there with ClassCastException. Every call receives changedFlags with bit 0 set, and the
 * changed value passed to invoke is ignored.
 */
package app.compose

import K5.UpdateDialogs
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import k6.DownloadAction
import k6.DownloadState
import app.data.Match
import k6.InstallAction
import app.data.FollowedMatch
import app.home.FollowComposables
import app.home.MatchDetailComponents

/**
 * Re-runs a captured composable call with its arguments; [kind] selects the call.
 */
class DialogContentLambda(
    private val subject: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val changedFlags: Int,
    private val kind: Int
) : (Composer, Int) -> Unit {
    /**
     * This stores onDismiss as second and rating as third. Kind 3 therefore casts third back to
     * FollowedMatch and second back to the dismiss callback.
     */
    constructor(match: Match, rating: FollowedMatch, onDismiss: () -> Unit, onSaved: () -> Unit, changedFlags: Int) :
            this(match, onDismiss, rating, onSaved, changedFlags, 3)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Any kind other than 0, 1 or 2 reaches the follow dialog, including the 3 set by the
        // secondary constructor.
        when (kind) {
            0 -> UpdateDialogs.UpdateDialog(
                subject as DownloadState,
                second as () -> Unit,
                third as DownloadAction,
                fourth as InstallAction,
                composer,
                changedFlags or 1
            )
            1 -> MatchDetailComponents.SubsSection(
                subject as String,
                second as String?,
                third as ArrayList<*>,
                fourth as Modifier?,
                composer,
                changedFlags or 1
            )
            // second is passed through uncast, as whatever value the selector receives.
            2 -> FollowComposables.OptionSelector(
                subject as List<*>,
                second,
                third as (Any?) -> String,
                fourth as (Any?) -> Unit,
                composer,
                changedFlags or 1
            )
            else -> FollowComposables.FollowDialog(
                subject as Match,
                third as FollowedMatch,
                second as () -> Unit,
                fourth as () -> Unit,
                composer,
                changedFlags or 1
            )
        }
    }
}
