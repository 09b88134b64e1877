/*
 * Draws a match timeline onto a DrawScope, splitting the width into lastMinute + 1 equal columns
 * above a 14 dp label strip. Each minute's value from byMinute becomes a rounded bar above or
 * below the middle line. Guides and 15-minute marks are drawn first, then bars, then goal badges,
 * so later items paint over earlier ones. Each goalMinutes entry must be a Pair of a Number minute
 * and a Boolean side, or the casts fail.
 */
package app.home

import android.graphics.Paint
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

/** A length in dp, in pixels. */
private fun Density.dpToPx(dp: Float) = dp.dp.toPx()

class GoalTimelineDrawer : Function1<Any?, Any?> {
    val density: Density
    val lastMinute: Int
    val lineColor: Long
    val textPaint: Paint
    val dash: PathEffect
    val byMinute: Map<Int, Double>
    val goalMinutes: List<*>
    val badgeColor: Long
    val emojiPaint: Paint

    constructor(density: Density, lastMinute: Int, lineColor: Long, textPaint: Paint, dash: PathEffect, byMinute: Map<Int, Double>, goalMinutes: ArrayList<*>, badgeColor: Long, emojiPaint: Paint) {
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

    override fun invoke(scope: Any?): Any? {
        val drawScope = scope as DrawScope
        val labelH = density.dpToPx(14f)
        val w = drawScope.size.width
        val h = drawScope.size.height - labelH
        val mid = h / 2
        // Column width per minute. For example, w = 900 px and lastMinute = 89 give step = 10, and
        // minute m is centred at 5 + 10·m.
        val step = w / (lastMinute + 1)
        val minBar = 1.5f
        // Each bar leaves a 1.5 dp gap but is never narrower than 1.5 dp. At density 2 the gap is
        // 3 px, so step 10 gives barW 7, while step 4 gives 3 instead of 1.
        val barW = (step - density.dpToPx(minBar)).coerceAtLeast(density.dpToPx(minBar))
        // minute labels every 15 minutes, each with a faint vertical line
        for (m in 15..lastMinute step 15) {
            // Labels sit in the reserved strip below h, with their baseline at 80% of labelH. With
            // lastMinute 89, marks fall at 15, 30, 45, 60 and 75.
            val gx = step / 2 + m * step
            drawScope.drawLine(Color(lineColor).copy(alpha = 0.08f), Offset(gx, 0f), Offset(gx, h), 1f)
            drawScope.drawContext.canvas.nativeCanvas.drawText("${m}'", gx, 0.8f * labelH + h, textPaint)
        }
        // middle baseline plus dashed top and bottom guides
        drawScope.drawLine(Color(lineColor).copy(alpha = 0.3f), Offset(0f, mid), Offset(w, mid), 1f)
        drawScope.drawLine(Color(lineColor).copy(alpha = 0.25f), Offset(0f, 2f), Offset(w, 2f), 1f, pathEffect = dash)
        val bottom = h - 2f
        drawScope.drawLine(Color(lineColor).copy(alpha = 0.25f), Offset(0f, bottom), Offset(w, bottom), 1f, pathEffect = dash)
        // per-minute bars: non-negative values grow upwards from the middle, negative ones downwards
        for (minute in 0..lastMinute) {
            // Minutes missing from byMinute draw nothing.
            val share = byMinute[minute] ?: continue
            // Values are clamped to -1..1, scaled to half the plot height and given a 2 px floor.
            // With mid = 100, 0.5 gives 50, 3.0 gives 100, and 0.001 gives 2 rather than 0.1.
            val barH = (Math.abs(share.coerceIn(-1.0, 1.0)) * mid).toFloat().coerceAtLeast(2f)
            val home = share >= 0.0
            val color = if (home) MatchViews.homeBarColor else MatchViews.awayBarColor
            val half = barW / 2
            val x = step / 2 + minute * step - half
            val y = if (home) mid - barH else mid
            drawScope.drawRoundRect(Color(color), Offset(x, y), Size(barW, barH), CornerRadius(half, half))
        }
        val iconSize = drawScope.dpToPx(18f)
        val cornerSize = drawScope.dpToPx(5f)
        val radius = CornerRadius(cornerSize, cornerSize)
        // goal badges: home goals at the top edge, away goals at the bottom edge, joined to the middle line
        for (item in goalMinutes) {
            val goal = item as Pair<*, *>
            val minute = (goal.first as Number).toInt()
            val home = goal.second as Boolean
            val stemColor = Color(lineColor).copy(alpha = 0.5f)
            val x = step / 2 + minute * step
            val halfIcon = iconSize / 2
            // Badge centres sit half an icon plus 1 px in from the top or bottom edge, and the
            // stem runs from the badge edge to the middle line. The filled badge is drawn before
            // its outline so the stroke stays visible.
            val ballY = if (home) halfIcon + 1f else h - halfIcon - 1f
            if (home) {
                drawScope.drawLine(stemColor, Offset(x, iconSize), Offset(x, mid), 1f)
            } else {
                drawScope.drawLine(stemColor, Offset(x, mid), Offset(x, h - iconSize), 1f)
            }
            val topLeft = Offset(x - halfIcon, ballY - halfIcon)
            val size = Size(iconSize, iconSize)
            drawScope.drawRoundRect(Color(badgeColor), topLeft, size, radius)
            drawScope.drawRoundRect(stemColor, topLeft, Size(iconSize, iconSize), radius, style = Stroke(drawScope.dpToPx(1f)))
            drawScope.drawContext.canvas.nativeCanvas.drawText("\u26bd", x, 0.32f * iconSize + ballY, emojiPaint)
        }
        return Unit
    }
}
