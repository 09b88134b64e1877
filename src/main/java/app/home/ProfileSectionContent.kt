package app.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Renders one of three contents chosen by kind: 0, 1, or any other value. active changes the tint,
 * and for kind 1 it also changes the icon and its description.
 */
class ProfileSectionContent(
    val kind: Int,
    val active: Boolean
) : (Any?, Any?) -> Any? {
    /**
     * o must be the composer and o1 a Number. Every branch returns the shared value r6.A_2.a.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        val unit = Unit
        val modifier = Modifier
        when (kind) {
            0 -> {
                val composer = o as Composer
                // Masking with 0xb checks two bits at once: o1 = 2 or 6 gives 2, o1 = 3 gives 3.
                // The O() path is taken only when this holds and composer.z() is true.
                if (((o1 as Number).toInt() and 0xb) == 2 && composer.z()) {
                    composer.O()
                } else {
                    val icon = Icons.Filled.AccountCircle
                    // V(-115572200) and r(false) are paired around the tint choice on every path.
                    // Keep them together if the tint logic moves.
                    composer.V(-115572200)
                    // The inactive tint is read from the theme value via composer.m(Q.a0_2.a). The
                    // active tint is a fixed account colour.
                    val tint = if (active) ThemeColors.accountIconTint else composer.colorScheme().onSurfaceVariant
                    composer.r(false)
                    composer.compose { Icon(icon, "Hesap", modifier.size(22.dp), tint) }
                }
                return unit
            }
            1 -> {
                val composer = o as Composer
                if (((o1 as Number).toInt() and 0xb) == 2 && composer.z()) {
                    composer.O()
                } else {
                    // Both icons are built once and cached in their static holders
                    val icon = if (active) {
                        // The sun vector is built only while its holder is null. Once stored,
                        // later passes with active true reuse it.
                        sunIcon ?: run {
                            // The vector is 24 by 24 in both size and viewport, and every path
                            // coordinate below is in those units.
                            val builder = ImageVector.Builder("Filled.WbSunny", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f)
                            val brush = SolidColor(Color.Black)
                            val path = PathBuilder()
                            path.h(6.76f, 4.84f)
                            path.g(-1.8f, -1.79f)
                            path.g(-1.41f, 1.41f)
                            path.g(1.79f, 1.79f)
                            path.g(1.42f, -1.41f)
                            path.a()
                            path.h(4.0f, 10.5f)
                            path.f(1.0f, 10.5f)
                            path.l(2.0f)
                            path.e(3.0f)
                            path.l(-2.0f)
                            path.a()
                            path.h(13.0f, 0.55f)
                            path.e(-2.0f)
                            path.f(11.0f, 3.5f)
                            path.e(2.0f)
                            path.f(13.0f, 0.55f)
                            path.a()
                            path.h(20.45f, 4.46f)
                            path.g(-1.41f, -1.41f)
                            path.g(-1.79f, 1.79f)
                            path.g(1.41f, 1.41f)
                            path.g(1.79f, -1.79f)
                            path.a()
                            path.h(17.24f, 18.16f)
                            path.g(1.79f, 1.8f)
                            path.g(1.41f, -1.41f)
                            path.g(-1.8f, -1.79f)
                            path.g(-1.4f, 1.4f)
                            path.a()
                            path.h(20.0f, 10.5f)
                            path.l(2.0f)
                            path.e(3.0f)
                            path.l(-2.0f)
                            path.e(-3.0f)
                            path.a()
                            path.h(12.0f, 5.5f)
                            path.c(-3.31f, 0.0f, -6.0f, 2.69f, -6.0f, 6.0f)
                            path.j(2.69f, 6.0f, 6.0f, 6.0f)
                            path.j(6.0f, -2.69f, 6.0f, -6.0f)
                            path.j(-2.69f, -6.0f, -6.0f, -6.0f)
                            path.a()
                            path.h(11.0f, 22.45f)
                            path.e(2.0f)
                            path.f(13.0f, 19.5f)
                            path.e(-2.0f)
                            path.l(2.95f)
                            path.a()
                            path.h(3.55f, 18.54f)
                            path.g(1.41f, 1.41f)
                            path.g(1.79f, -1.8f)
                            path.g(-1.41f, -1.41f)
                            path.g(-1.79f, 1.8f)
                            path.a()
                            // The path has to be added to the builder before builder.b(), or the
                            // cached vector would be empty of it.
                            builder.addPath(path.x, fill = brush)
                            val built = builder.b()
                            sunIcon = built
                            built
                        }
                    } else {
                        // The moon vector uses the same build-once rule as the sun, with its own
                        // holder.
                        moonIcon ?: run {
                            val builder = ImageVector.Builder("Filled.DarkMode", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f)
                            val brush = SolidColor(Color.Black)
                            val path = PathBuilder()
                            path.h(12.0f, 3.0f)
                            path.c(-4.97f, 0.0f, -9.0f, 4.03f, -9.0f, 9.0f)
                            path.j(4.03f, 9.0f, 9.0f, 9.0f)
                            path.j(9.0f, -4.03f, 9.0f, -9.0f)
                            path.c(0.0f, -0.46f, -0.04f, -0.92f, -0.1f, -1.36f)
                            path.c(-0.98f, 1.37f, -2.58f, 2.26f, -4.4f, 2.26f)
                            path.c(-2.98f, 0.0f, -5.4f, -2.42f, -5.4f, -5.4f)
                            path.c(0.0f, -1.81f, 0.89f, -3.42f, 2.26f, -4.4f)
                            path.b(12.92f, 3.04f, 12.46f, 3.0f, 12.0f, 3.0f)
                            path.f(12.0f, 3.0f)
                            path.a()
                            builder.addPath(path.x, fill = brush)
                            val built = builder.b()
                            moonIcon = built
                            built
                        }
                    }
                    // The description and tint follow active in the same way the icon does.
                    val desc = if (active) "A\u00e7\u0131k tema" else "Koyu tema"
                    val tint = if (active) ThemeColors.sunIconTint else ThemeColors.moonIconTint
                    composer.compose { Icon(icon, desc, modifier.size(20.dp), tint) }
                }
                return unit
            }
            else -> {
                // Any kind other than 0 or 1 lands here, including negative values.
                val composer = o as Composer
                if (((o1 as Number).toInt() and 0xb) == 2 && composer.z()) {
                    composer.O()
                } else {
                    // Row layout: favourites icon followed by its label
                    composer.compose {
                        Row(modifier.padding(horizontal = 12.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
                            val icon = Icons.Filled.Star
                            composer.V(-1354249094)
                            // The icon and label share one colour rule: n0.u_2.d when active, otherwise
                            // the theme's q value.
                            val iconTint = if (active) Color.White else MaterialTheme.colorScheme.onSurface
                            composer.r(false)
                            Icon(icon, null, modifier.size(14.dp), iconTint)
                            val fontSize = 12.sp
                            val weight = FontWeight.Bold
                            composer.V(-1354240550)
                            val textColor = if (active) Color.White else MaterialTheme.colorScheme.onSurface
                            composer.r(false)
                            Text("Favoriler", color = textColor, fontSize = fontSize, fontWeight = weight)
                        }
                    }
                }
                return unit
            }
        }
    }
}

// The built icons, kept once made.
private var sunIcon: ImageVector? = null
private var moonIcon: ImageVector? = null

// The path steps by their short names.
private fun PathBuilder.h(x: Float, y: Float) = moveTo(x, y)
private fun PathBuilder.f(x: Float, y: Float) = lineTo(x, y)
private fun PathBuilder.g(dx: Float, dy: Float) = lineToRelative(dx, dy)
private fun PathBuilder.e(dx: Float) = horizontalLineToRelative(dx)
private fun PathBuilder.l(dy: Float) = verticalLineToRelative(dy)
private fun PathBuilder.c(dx1: Float, dy1: Float, dx2: Float, dy2: Float, dx3: Float, dy3: Float) = curveToRelative(dx1, dy1, dx2, dy2, dx3, dy3)
private fun PathBuilder.j(dx1: Float, dy1: Float, dx2: Float, dy2: Float) = reflectiveCurveToRelative(dx1, dy1, dx2, dy2)
private fun PathBuilder.b(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = curveTo(x1, y1, x2, y2, x3, y3)
private fun PathBuilder.a() = close()
private val PathBuilder.x get() = nodes
private fun ImageVector.Builder.b() = build()
