package app.home

/**
 * Renders one of three contents chosen by kind: 0, 1, or any other value. active changes the tint,
 * and for kind 1 it also changes the icon and its description.
 */
class ProfileSectionContent(
    val kind: Int,
    val active: Boolean
) : F6.e_2<Any?, Any?, Any?> {
    /**
     * o must be the composer and o1 a Number. Every branch returns the shared value r6.A_2.a.
     */
    override fun invoke(o: Any?, o1: Any?): Any? {
        val unit = r6.A_2.a
        val modifier = g0.n_2.x
        when (kind) {
            0 -> {
                val composer = o as U.s_2
                // Masking with 0xb checks two bits at once: o1 = 2 or 6 gives 2, o1 = 3 gives 3.
                // The O() path is taken only when this holds and composer.z() is true.
                if (((o1 as Number).toInt() and 0xb) == 2 && composer.z()) {
                    composer.O()
                } else {
                    val icon = J4.h.m0()
                    // V(-115572200) and r(false) are paired around the tint choice on every path.
                    // Keep them together if the tint logic moves.
                    composer.V(-115572200)
                    // The inactive tint is read from the theme value via composer.m(Q.a0_2.a). The
                    // active tint is a fixed account colour.
                    val tint = if (active) ThemeColors.accountIconTint else (composer.m(Q.a0_2.a) as Q.Y_2).s
                    composer.r(false)
                    Q.v0_2.a(icon, "Hesap", androidx.compose.foundation.layout.d_2.g(modifier, 22f), tint, composer, 432, 0)
                }
                return unit
            }
            1 -> {
                val composer = o as U.s_2
                if (((o1 as Number).toInt() and 0xb) == 2 && composer.z()) {
                    composer.O()
                } else {
                    // Both icons are built once and cached in their static holders
                    val icon = if (active) {
                        // The sun vector is built only while its holder is null. Once stored,
                        // later passes with active true reuse it.
                        x0.c_2.b ?: run {
                            // The vector is 24 by 24 in both size and viewport, and every path
                            // coordinate below is in those units.
                            val builder = t0.d_2("Filled.WbSunny", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val brush = n0.S_2(n0.u_2.b)
                            val path = t0.f_2()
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
                            t0.d_2.a(builder, path.x, brush)
                            val built = builder.b()
                            x0.c_2.b = built
                            built
                        }
                    } else {
                        // The moon vector uses the same build-once rule as the sun, with its own
                        // holder.
                        o7.d_2.a ?: run {
                            val builder = t0.d_2("Filled.DarkMode", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                            val brush = n0.S_2(n0.u_2.b)
                            val path = t0.f_2()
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
                            t0.d_2.a(builder, path.x, brush)
                            val built = builder.b()
                            o7.d_2.a = built
                            built
                        }
                    }
                    // The description and tint follow active in the same way the icon does.
                    val desc = if (active) "A\u00e7\u0131k tema" else "Koyu tema"
                    val tint = if (active) ThemeColors.sunIconTint else ThemeColors.moonIconTint
                    Q.v0_2.a(icon, desc, androidx.compose.foundation.layout.d_2.g(modifier, 20f), tint, composer, 384, 0)
                }
                return unit
            }
            else -> {
                // Any kind other than 0 or 1 lands here, including negative values.
                val composer = o as U.s_2
                if (((o1 as Number).toInt() and 0xb) == 2 && composer.z()) {
                    composer.O()
                } else {
                    // Row layout: favourites icon followed by its label
                    val rowModifier = androidx.compose.foundation.layout.a_2.k(modifier, 12f, 6f)
                    val alignment: g0.h = g0.b_2.H
                    val measurePolicy = B.r0_2.b(B.j_2.g(5f), alignment, composer, 54)
                    val compositeKey = composer.P
                    val localMap = composer.o()
                    val materialized = g0.a_2.d(composer, rowModifier)
                    val factory = F0.j_2.b
                    // The node is created only when composer.a is a U.f_2. Otherwise U.e_2.J()
                    // runs and a NullPointerException is thrown before anything is inserted.
                    if (composer.a !is U.f_2) {
                        U.e_2.J()
                        throw NullPointerException()
                    }
                    composer.Z()
                    // composer.O chooses between creating the node from factory and the i0() path.
                    // The setters that follow run in both cases.
                    if (composer.O) {
                        composer.n(factory)
                    } else {
                        composer.i0()
                    }
                    U.e_2.W(F0.j_2.f, composer, measurePolicy)
                    U.e_2.W(F0.j_2.e, composer, localMap)
                    val setKeyHash: F0.h = F0.j_2.g
                    // The composite key is written when inserting or when the remembered value
                    // differs from compositeKey, so an unchanged key is not written again.
                    if (composer.O || composer.J() != compositeKey) {
                        u.c_2.h(compositeKey, composer, compositeKey, setKeyHash)
                    }
                    // The materialized modifier is set after the measure policy, locals and key.
                    U.e_2.W(F0.j_2.d, composer, materialized)
                    val icon = o7.l.u()
                    composer.V(-1354249094)
                    // The icon and label share one colour rule: n0.u_2.d when active, otherwise
                    // the theme's q value.
                    val iconTint = if (active) n0.u_2.d else (composer.m(Q.a0_2.a) as Q.Y_2).q
                    composer.r(false)
                    Q.v0_2.a(icon, null, androidx.compose.foundation.layout.d_2.g(modifier, 14f), iconTint, composer, 432, 0)
                    val fontSize = o7.d_2.G(12)
                    val weight = T0.k.C
                    composer.V(-1354240550)
                    val textColor = if (active) n0.u_2.d else (composer.m(Q.a0_2.a) as Q.Y_2).q
                    composer.r(false)
                    Q.y2_2.b("Favoriler", null, textColor, fontSize, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199686, 0, 131026)
                    // Called once, after both children, matching the single Z() above.
                    composer.r(true)
                }
                return unit
            }
        }
    }
}
