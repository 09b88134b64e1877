package u7

import java.io.InputStream
import okio.BufferedSource
import okio.Source
import okio.buffer

// Okio as BitmapLoader's copy of Coil's decoder calls it, under the names the copy gives it.

typealias B_2 = BufferedSource

object b_2 {
    /** Source.buffer(). */
    fun c(source: Source): BufferedSource = source.buffer()
}

/** BufferedSource.inputStream(); [kind] picks it among the functions the build merged here and is always 1. */
fun h(source: BufferedSource, kind: Int): InputStream = source.inputStream()

/** A source that reads ahead of [upstream] without consuming it (BufferedSource.peek()). */
class z_2(upstream: BufferedSource) : Source by upstream.peek()
