/*
 * Supplies three small composable contents chosen by kind: 0 draws an account icon, 1 draws a sun
 * or moon icon, and any other kind draws a row with a star icon and a favourites label. In each
 * one, active picks the variant or the colours. Every branch first tests the changed flags and
 * composer.skipping, and when both allow it skips to the group end without drawing. The sun and
 * moon vectors are built on first use and stored in file-level holders shared by all instances, so
 * later calls reuse the same ImageVector.
 */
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
 * kind is compared only against 0 and 1; every other value selects the favourites row.
 */
class ProfileSectionContent(
    val kind: Int,
    val active: Boolean
) : (Any?, Any?) -> Any? {
    /**
     * composerArg must be the composer and changed a Number. Every branch returns Unit.
     */
    override fun invoke(composerArg: Any?, changed: Any?): Any? {
        when (kind) {
            0 -> {
                val composer = composerArg as Composer
                // Masking with 0xb checks two bits at once: changed = 2 or 6 gives 2, changed = 3 gives 3.
                // The skipToGroupEnd() path is taken only when this holds and composer.skipping is true.
                if (((changed as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val icon = Icons.Filled.AccountCircle
                    // startReplaceGroup(-115572200) and endReplaceGroup() are paired around the tint choice on every path.
                    // Keep them together if the tint logic moves.
                    composer.startReplaceGroup(-115572200)
                    // The inactive tint is read from the theme's onSurfaceVariant. The
                    // active tint is a fixed account colour.
                    val tint = if (active) ThemeColors.accountIconTint else composer.colorScheme().onSurfaceVariant
                    composer.endReplaceGroup()
                    // The account icon is 22 dp, against 20 dp for the theme icon and 14 dp for
                    // the star.
                    composer.compose { Icon(icon, "Hesap", Modifier.size(22.dp), tint) }
                }
                return Unit
            }
            1 -> {
                val composer = composerArg as Composer
                // Same skip test as kind 0; when it skips, no vector is built, so a holder can
                // stay null.
                if (((changed as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Both icons are built once and cached in their static holders
                    val icon = if (active) {
                        // The sun is drawn on a 24 by 24 viewport as nine filled subpaths: eight
                        // short rays and a central disc. This first subpath is the upper-left
                        // diagonal ray, a small quadrilateral starting at (6.76, 4.84).
                        sunIcon ?: run {
                            val builder = ImageVector.Builder("Filled.WbSunny", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f)
                            val brush = SolidColor(Color.Black)
                            val path = PathBuilder()
                            path.moveTo(6.76f, 4.84f)
                            path.lineToRelative(-1.8f, -1.79f)
                            path.lineToRelative(-1.41f, 1.41f)
                            path.lineToRelative(1.79f, 1.79f)
                            path.lineToRelative(1.42f, -1.41f)
                            path.close()
                            // Left ray: a rectangle spanning x 1 to 4 and y 10.5 to 12.5. The
                            // right ray further down mirrors it at x 20 to 23.
                            path.moveTo(4.0f, 10.5f)
                            path.lineTo(1.0f, 10.5f)
                            path.verticalLineToRelative(2.0f)
                            path.horizontalLineToRelative(3.0f)
                            path.verticalLineToRelative(-2.0f)
                            path.close()
                            // Top ray: x 11 to 13, y 0.55 to 3.5. The bottom ray later covers y
                            // 19.5 to 22.45 at the same x.
                            path.moveTo(13.0f, 0.55f)
                            path.horizontalLineToRelative(-2.0f)
                            path.lineTo(11.0f, 3.5f)
                            path.horizontalLineToRelative(2.0f)
                            path.lineTo(13.0f, 0.55f)
                            path.close()
                            // Upper-right diagonal ray; the next subpath, at (17.24, 18.16), is
                            // the lower-right one.
                            path.moveTo(20.45f, 4.46f)
                            path.lineToRelative(-1.41f, -1.41f)
                            path.lineToRelative(-1.79f, 1.79f)
                            path.lineToRelative(1.41f, 1.41f)
                            path.lineToRelative(1.79f, -1.79f)
                            path.close()
                            path.moveTo(17.24f, 18.16f)
                            path.lineToRelative(1.79f, 1.8f)
                            path.lineToRelative(1.41f, -1.41f)
                            path.lineToRelative(-1.8f, -1.79f)
                            path.lineToRelative(-1.4f, 1.4f)
                            path.close()
                            path.moveTo(20.0f, 10.5f)
                            path.verticalLineToRelative(2.0f)
                            path.horizontalLineToRelative(3.0f)
                            path.verticalLineToRelative(-2.0f)
                            path.horizontalLineToRelative(-3.0f)
                            path.close()
                            // Central disc: four quarter curves of radius 6 around (12, 11.5). The
                            // first curve ends at (6, 11.5), and each reflective curve adds a
                            // quarter, through (12, 17.5) and (18, 11.5) back to the start.
                            path.moveTo(12.0f, 5.5f)
                            path.curveToRelative(-3.31f, 0.0f, -6.0f, 2.69f, -6.0f, 6.0f)
                            path.reflectiveCurveToRelative(2.69f, 6.0f, 6.0f, 6.0f)
                            path.reflectiveCurveToRelative(6.0f, -2.69f, 6.0f, -6.0f)
                            path.reflectiveCurveToRelative(-2.69f, -6.0f, -6.0f, -6.0f)
                            path.close()
                            path.moveTo(11.0f, 22.45f)
                            path.horizontalLineToRelative(2.0f)
                            path.lineTo(13.0f, 19.5f)
                            path.horizontalLineToRelative(-2.0f)
                            path.verticalLineToRelative(2.95f)
                            path.close()
                            // Lower-left diagonal ray, the last of the eight.
                            path.moveTo(3.55f, 18.54f)
                            path.lineToRelative(1.41f, 1.41f)
                            path.lineToRelative(1.79f, -1.8f)
                            path.lineToRelative(-1.41f, -1.41f)
                            path.lineToRelative(-1.79f, 1.8f)
                            path.close()
                            // The path has to be added to the builder before builder.build(), or the
                            // cached vector would be empty of it.
                            builder.addPath(path.nodes, fill = brush)
                            val built = builder.build()
                            sunIcon = built
                            built
                        }
                    } else {
                        // The moon starts as a disc of radius 9 around (12, 12), traced by three
                        // quarter curves from (12, 3) through (3, 12) and (12, 21) to (21, 12). A
                        // bite is then cut into the upper right: the path returns through (20.9,
                        // 10.64), (16.5, 12.9), (11.1, 7.5) and (13.36, 3.1) before closing at
                        // (12, 3).
                        moonIcon ?: run {
                            val builder = ImageVector.Builder("Filled.DarkMode", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f)
                            val brush = SolidColor(Color.Black)
                            val path = PathBuilder()
                            path.moveTo(12.0f, 3.0f)
                            path.curveToRelative(-4.97f, 0.0f, -9.0f, 4.03f, -9.0f, 9.0f)
                            path.reflectiveCurveToRelative(4.03f, 9.0f, 9.0f, 9.0f)
                            path.reflectiveCurveToRelative(9.0f, -4.03f, 9.0f, -9.0f)
                            path.curveToRelative(0.0f, -0.46f, -0.04f, -0.92f, -0.1f, -1.36f)
                            path.curveToRelative(-0.98f, 1.37f, -2.58f, 2.26f, -4.4f, 2.26f)
                            path.curveToRelative(-2.98f, 0.0f, -5.4f, -2.42f, -5.4f, -5.4f)
                            path.curveToRelative(0.0f, -1.81f, 0.89f, -3.42f, 2.26f, -4.4f)
                            path.curveTo(12.92f, 3.04f, 12.46f, 3.0f, 12.0f, 3.0f)
                            path.lineTo(12.0f, 3.0f)
                            path.close()
                            builder.addPath(path.nodes, fill = brush)
                            val built = builder.build()
                            moonIcon = built
                            built
                        }
                    }
                    // Description and tint follow the same active flag as the icon, so the sun
                    // always comes with sunIconTint and the moon with moonIconTint.
                    val desc = if (active) "A\u00e7\u0131k tema" else "Koyu tema"
                    val tint = if (active) ThemeColors.sunIconTint else ThemeColors.moonIconTint
                    composer.compose { Icon(icon, desc, Modifier.size(20.dp), tint) }
                }
                return Unit
            }
            else -> {
                val composer = composerArg as Composer
                if (((changed as Number).toInt() and 0xb) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Row layout: favourites icon followed by its label
                    composer.compose {
                        // The row pads the pair by 12 dp horizontally and 6 dp vertically, with 5
                        // dp between icon and text, both centred vertically.
                        Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp), horizontalArrangement = Arrangement.spacedBy(5.dp), verticalAlignment = Alignment.CenterVertically) {
                            val icon = Icons.Filled.Star
                            composer.startReplaceGroup(-1354249094)
                            // The icon and label share one colour rule: white when active, otherwise
                            // the theme's onSurface.
                            val iconTint = if (active) Color.White else MaterialTheme.colorScheme.onSurface
                            composer.endReplaceGroup()
                            // A null content description gives the star no spoken label of its
                            // own; the Text beside it carries the wording.
                            Icon(icon, null, Modifier.size(14.dp), iconTint)
                            val fontSize = 12.sp
                            val weight = FontWeight.Bold
                            // A second replace group, with its own key, wraps the text colour
                            // read, mirroring the one around the icon tint.
                            composer.startReplaceGroup(-1354240550)
                            val textColor = if (active) Color.White else MaterialTheme.colorScheme.onSurface
                            composer.endReplaceGroup()
                            Text("Favoriler", color = textColor, fontSize = fontSize, fontWeight = weight)
                        }
                    }
                }
                return Unit
            }
        }
    }
}

// The built icons, kept once made.
private var sunIcon: ImageVector? = null
/**
 * Both holders are private to this file and are never reset, so the first built vector is reused
 * for as long as the process lives.
 */
private var moonIcon: ImageVector? = null
