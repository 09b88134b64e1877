package D3

import coil.size.Dimension
import coil.size.Scale

object e_2 {
    /**
     * A target dimension in pixels. An undefined one is unbounded: the largest int when the image is to fit, so the
     * other dimension decides; the smallest when it is to fill, which keeps the full size.
     */
    fun e(dimension: Dimension, scale: Scale): Int = when {
        dimension is Dimension.Pixels -> dimension.px
        scale == Scale.FIT -> Int.MAX_VALUE
        else -> Int.MIN_VALUE
    }
}
