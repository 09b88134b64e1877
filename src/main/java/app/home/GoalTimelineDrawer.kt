package app.home

import android.graphics.Paint

class GoalTimelineDrawer : F6.c_2<Any?, Any?> {
    val density: a1.b_2
    val lastMinute: Int
    val lineColor: Long
    val textPaint: Paint
    val dash: n0.j_2
    val byMinute: Map<Int, Double>
    val goalMinutes: List<*>
    val badgeColor: Long
    val emojiPaint: Paint

    constructor(density: a1.b_2, lastMinute: Int, lineColor: Long, textPaint: Paint, dash: n0.j_2, byMinute: Map<Int, Double>, goalMinutes: ArrayList<*>, badgeColor: Long, emojiPaint: Paint) {
        this.density = density
        this.lastMinute = lastMinute
        this.lineColor = lineColor
        this.textPaint = textPaint
        this.dash = dash
        this.byMinute = byMinute
        this.goalMinutes = goalMinutes
        this.badgeColor = badgeColor
        this.emojiPaint = emojiPaint
    }

    /**
     * Draws one slot per minute from 0 to lastMinute across width w. A strip of height labelH at
     * the bottom is kept for minute labels.
     */
    override fun invoke(o: Any?): Any? {
        val ds = o as p0.d_2
        val labelH = density.D(14f)
        val w = m0.f_2.d(ds.c())
        val h = m0.f_2.b(ds.c()) - labelH
        val mid = h / 2
        // For example, w = 910 and lastMinute = 90 give 91 slots with step 10, and minute m is
        // centred at 5 + 10m.
        val step = w / (lastMinute + 1)
        val minBar = 1.5f
        val barW = w7.b_2.m(step - density.D(minBar), density.D(minBar))
        // minute labels every 15 minutes, each with a faint vertical line
        for (m in 15..lastMinute step 15) {
            val gx = step / 2 + m * step
            p0.d_2.p(ds, n0.u_2.b(0.08f, lineColor), w7.b_2.d(gx, 0f), w7.b_2.d(gx, h), 1f, 0, null, 496)
            n0.d_2.a(ds.G().i()).drawText("${m}'", gx, 0.8f * labelH + h, textPaint)
        }
        // middle baseline plus dashed top and bottom guides
        p0.d_2.p(ds, n0.u_2.b(0.3f, lineColor), w7.b_2.d(0f, mid), w7.b_2.d(w, mid), 1f, 0, null, 496)
        p0.d_2.p(ds, n0.u_2.b(0.25f, lineColor), w7.b_2.d(0f, 2f), w7.b_2.d(w, 2f), 1f, 0, dash, 464)
        val bottom = h - 2f
        p0.d_2.p(ds, n0.u_2.b(0.25f, lineColor), w7.b_2.d(0f, bottom), w7.b_2.d(w, bottom), 1f, 0, dash, 464)
        // per-minute bars: non-negative values grow upwards from the middle, negative ones downwards
        for (minute in 0..lastMinute) {
            // Minutes missing from byMinute draw no bar.
            val share = byMinute[minute] ?: continue
            // Only the magnitude of share sets the height, scaled by mid. The sign picks the
            // colour and direction.
            val barH = w7.b_2.m((Math.abs(w7.b_2.q(share, -1.0, 1.0)) * mid).toFloat(), 2f)
            val home = share >= 0.0
            val color = if (home) MatchViews.homeBarColor else MatchViews.awayBarColor
            val half = barW / 2
            val x = step / 2 + minute * step - half
            val y = if (home) mid - barH else mid
            p0.d_2.r(ds, color, w7.b_2.d(x, y), H6.a_2.h(barW, barH), o7.d_2.b(half, half), null, 240)
        }
        val iconSize = ds.D(18f)
        val cornerSize = ds.D(5f)
        val radius = o7.d_2.b(cornerSize, cornerSize)
        // goal badges: home goals at the top edge, away goals at the bottom edge, joined to the middle line
        for (item in goalMinutes) {
            val goal = item as r6.k<*, *>
            val minute = (goal.x as Number).toInt()
            val home = goal.y as Boolean
            val stemColor = n0.u_2.b(0.5f, lineColor)
            val x = step / 2 + minute * step
            val halfIcon = iconSize / 2
            // Badges sit 1 inside the top or bottom edge of the chart area of height h.
            val ballY = if (home) halfIcon + 1f else h - halfIcon - 1f
            if (home) {
                // The stem runs from the badge edge to the middle line.
                p0.d_2.p(ds, stemColor, w7.b_2.d(x, iconSize), w7.b_2.d(x, mid), 1f, 0, null, 496)
            } else {
                p0.d_2.p(ds, stemColor, w7.b_2.d(x, mid), w7.b_2.d(x, h - iconSize), 1f, 0, null, 496)
            }
            val half = iconSize / 2
            val topLeft = w7.b_2.d(x - half, ballY - half)
            val size = H6.a_2.h(iconSize, iconSize)
            p0.d_2.r(ds, badgeColor, topLeft, size, radius, null, 240)
            p0.d_2.r(ds, stemColor, topLeft, H6.a_2.h(iconSize, iconSize), radius, p0.h(ds.D(1f), 0f, 0, 0, 30), 224)
            // The ball glyph's baseline sits 0.32 of the badge size below the badge centre.
            n0.d_2.a(ds.G().i()).drawText("\u26bd", x, 0.32f * iconSize + ballY, emojiPaint)
        }
        return r6.A_2.a
    }
}
