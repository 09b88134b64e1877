/*
 * Lays out one match card for the tracked matches widget, with the kind chosen at construction.
 * Kind 0 draws the inner teams row: the home team cell, a padded score column and the away team
 * cell. Any other kind draws the whole card: a one-line league label, that teams row (built by a
 * nested kind 0 instance), an optional tracked label block and a 1dp divider. In both branches p2
 * must be the Composer, and each child is emitted through compose in the order shown.
 */
package app.widget2

import android.graphics.Bitmap
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import androidx.glance.unit.Dimension
import app.home.compose
import app.home.ScoreColumnContent
import app.home.TrackedRowContent
import androidx.glance.layout.WidthModifier

/**
 * The image pair holds home then away crests, and a null pair leaves both cells without a crest.
 */
class MatchRowContent(
    private val match: WidgetMatchSnapshot,
    private val image: Pair<Bitmap?, Bitmap?>?,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * A p2 that is not a Composer makes the cast throw.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                // Row: home team, score column, away team.
                val composer = p2 as Composer
                val modifier: GlanceModifier = GlanceModifier
                // Both team cells get this same Expand width, so they fill the space around the
                // score column alike.
                val weight = Dimension.Expand

                // image?.first is null both when the pair is missing and when the home crest
                // failed to load.
                TeamCell(match.homeTeam, image?.first, WidthModifier(weight), composer, 64)

                // The horizontal padding keeps the score column apart from the two team names.
                composer.compose { Column(
                    modifier.padding(horizontal = 6.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) { ScoreColumnContent(5, match)(this) } }

                TeamCell(match.awayTeam, image?.second, WidthModifier(weight), composer, 64)
            }

            else -> {
                // Column: league, teams row, optional tracked label, divider.
                val composer = p2 as Composer

                val leagueSize = 9.sp
                val leagueColor = ColorProvider(Color.Gray)
                // The final argument limits the league name to one line.
                composer.compose { Text(
                    match.league,
                    GlanceModifier,
                    TextStyle(color = leagueColor, fontSize = leagueSize),
                    1,
                ) }

                val modifier: GlanceModifier = GlanceModifier

                composer.compose { Spacer(modifier.height(4.dp)) }

                // The row reuses this class with kind 0, handing it the current composer as p2, so
                // the teams layout is written only once.
                composer.compose { Row(
                    modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) { MatchRowContent(match, image, 0)(this, currentComposer, 0) } }

                // The conditional tracked block sits in its own replace group, so the composer can
                // tell its presence apart from its absence between recompositions.
                composer.startReplaceGroup(1744779505)
                // Copying to a local lets the null check smart-cast the label for the calls below.
                val trackedLabel = match.trackedLabel
                if (trackedLabel != null) {
                    composer.compose { Spacer(modifier.height(6.dp)) }

                    composer.compose { Column(
                        modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) { TrackedRowContent(trackedLabel, 1, match)(this) } }
                }
                composer.endReplaceGroup()

                composer.compose { Spacer(modifier.height(8.dp)) }

                // The divider is a full-width Box one dp tall whose colour comes only from its
                // background.
                val dividerModifier = modifier.fillMaxWidth().height(1.dp)
                val dividerColor = ColorProvider(Color(4293848814L))

                composer.compose { Box(
                    dividerModifier.background(dividerColor),
                    Alignment.TopStart,
                    WidgetSingletons.dividerContent,
                ) }
            }
        }
    }
}
