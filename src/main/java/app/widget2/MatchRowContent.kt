package app.widget2

import U.s_2
import android.graphics.Bitmap
import n0.K_2
import app.home.ScoreColumnContent
import app.home.TrackedRowContent
import o2.u_2

/**
 * kind 0 draws the horizontal teams row. Any other value draws the full column, which nests a
 * kind-0 instance for its teams row.
 */
class MatchRowContent(
    private val match: WidgetMatchSnapshot,
    private val image: Pair<Bitmap?, Bitmap?>?,
    private val kind: Int,
) : Function3<Any?, Any?, Any?, Unit> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?) {
        when (kind) {
            0 -> {
                // Row: home team, score column, away team.
                val composer = p2 as s_2
                val modifier = g2.l.b
                val weight = t2.d_2.a

                // first is the home crest and second the away crest, the same order the pair was
                // built in when fetching. A null pair passes null to both cells.
                TeamCell(match.homeTeam, image?.first, u_2(weight), composer, 64)

                o7.d_2.a(
                    o7.l.E(modifier, 6, 0),
                    0,
                    1,
                    c0.b_2.c(-1469954126, composer, ScoreColumnContent(5, match)),
                    composer,
                    3072,
                    2,
                )

                TeamCell(match.awayTeam, image?.second, u_2(weight), composer, 64)
            }

            else -> {
                // Column: league, teams row, optional tracked label, divider.
                val composer = p2 as s_2

                val leagueSize = o7.d_2.G(9)
                val leagueColor = t2.h(n0.u_2.c)
                J4.h.N(
                    match.league,
                    null,
                    s2.h(leagueColor, a1.m_2(leagueSize), null, null, 124),
                    1,
                    composer,
                    3072,
                    2,
                )

                val modifier = g2.l.b

                H4.a_2.j(x0.c_2.E(modifier, 4), composer, 0)

                w7.b_2.e(
                    x0.c_2.v(modifier),
                    0,
                    1,
                    c0.b_2.c(1385052648, composer, MatchRowContent(match, image, 0)),
                    composer,
                    3072,
                )

                // This group is closed below whether or not a tracked label exists, so the open
                // and close calls stay balanced in both cases.
                composer.V(1744779505)
                val trackedLabel = match.trackedLabel
                // Without a tracked label, both the spacer and the tracked row are left out.
                if (trackedLabel != null) {
                    H4.a_2.j(x0.c_2.E(modifier, 6), composer, 0)

                    o7.d_2.a(
                        x0.c_2.v(modifier),
                        0,
                        1,
                        c0.b_2.c(363750400, composer, TrackedRowContent(trackedLabel, 1, match)),
                        composer,
                        3072,
                        2,
                    )
                }
                composer.r(false)

                H4.a_2.j(x0.c_2.E(modifier, 8), composer, 0)

                val dividerModifier = x0.c_2.E(x0.c_2.v(modifier), 1)
                val dividerColor = t2.h(K_2.d(4293848814L))

                k3.f_2.a(
                    dividerModifier.d(g2.c_2(dividerColor)),
                    null,
                    WidgetSingletons.dividerContent,
                    composer,
                    384,
                    2,
                )
            }
        }
    }
}
