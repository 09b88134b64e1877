package app.widget2

import U.s_2
import android.graphics.Bitmap
import app.home.O
import app.home.V
import app.home.f
import app.home.h
import app.home.r
import app.home.z
import k2.f_2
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
        // The arguments arrive untyped through the four-argument function contract, so each one is
        // cast to the type the item body uses.
        val scope = itemScope as f_2
        val itemIndex = (index as Number).toInt()
        val itemComposer = composer as s_2
        val changedFlags = (changed as Number).toInt()

        // The item is skipped when neither the scope nor the index changed.
        var dirty = changedFlags
        if ((changedFlags and 6) == 0) {
            dirty = (if (itemComposer.h(scope)) 4 else 2) or changedFlags
        }
        if ((changedFlags and 0x30) == 0) {
            dirty = dirty or (if (itemComposer.f(itemIndex)) 32 else 16)
        }

        if ((dirty and 0x93) == 146 && itemComposer.z()) {
            itemComposer.O()
        } else {
            // itemIndex must be within matches. A matchId missing from images gives a null pair.
            val match = matches[itemIndex]

            itemComposer.V(-1517815526)
            MatchRow(match, images[match.matchId], itemComposer, 64)
            itemComposer.r(false)
        }
    }
}
