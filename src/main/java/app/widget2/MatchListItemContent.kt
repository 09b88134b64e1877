/*
 * Draws one item of a Glance lazy list of matches. It picks the match at the given index and
 * passes it, with the crest pair stored under its matchId, to MatchRow inside a replace group,
 * unless the change flags and the composer allow skipping.
 */
package app.widget2

import android.graphics.Bitmap
import androidx.compose.runtime.Composer
import androidx.glance.appwidget.lazy.LazyItemScope
import kotlin.jvm.internal.Lambda

class MatchListItemContent(
    private val images: Map<String, Pair<Bitmap?, Bitmap?>?>,
    private val matches: List<WidgetMatchSnapshot>,
) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {

    override fun invoke(
        itemScope: Any?,
        index: Any?,
        composer: Any?,
        changed: Any?,
    ) {
        val scope = itemScope as LazyItemScope
        val itemIndex = (index as Number).toInt()
        val itemComposer = composer as Composer
        val changedFlags = (changed as Number).toInt()

        // The item is skipped when neither the scope nor the index changed.
        var dirty = changedFlags
        if ((changedFlags and 6) == 0) {
            // Scope and index change bits are filled in from the composer only when the caller
            // passed none for them.
            dirty = (if (itemComposer.changed(scope)) 4 else 2) or changedFlags
        }
        if ((changedFlags and 0x30) == 0) {
            dirty = dirty or (if (itemComposer.changed(itemIndex)) 32 else 16)
        }

        if ((dirty and 0x93) == 146 && itemComposer.skipping) {
            itemComposer.skipToGroupEnd()
        } else {
            // The index must lie inside matches or this throws; a match with no images entry gets
            // a null pair.
            val match = matches[itemIndex]

            itemComposer.startReplaceGroup(-1517815526)
            MatchRow(match, images[match.matchId], itemComposer, 64)
            itemComposer.endReplaceGroup()
        }
    }
}
