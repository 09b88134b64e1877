package r3

import android.graphics.Paint
import app.compose.BitmapLoader
import coil.ImageLoader
import coil.decode.Decoder
import coil.decode.ExifOrientationPolicy
import coil.decode.ImageSource
import coil.fetch.SourceResult
import coil.request.Options
import java.io.InputStream
import okio.Buffer
import okio.ForwardingSource
import okio.Source

// The parts of Coil's bitmap decoding that BitmapLoader (kinds 1 and 2, a copy of that code) calls and Coil keeps
// private or internal, under the names the copy gives them; the public ones are aliases.

typealias g_2 = coil.decode.DecodeResult

typealias n_2 = coil.decode.ResourceMetadata

/** The app's bitmap decoder: [a] the image's bytes, [b] the request's options, [d] when to honour EXIF orientation. */
class e_2(val a: ImageSource, val b: Options, val d: ExifOrientationPolicy) : Decoder {
    override suspend fun decode() = BitmapLoader(2, this)() as g_2

    /** Decodes every image the app's image loader fetches (see MainActivity), EXIF orientation read where formats carry it. */
    class Factory : Decoder.Factory {
        override fun create(result: SourceResult, options: Options, imageLoader: ImageLoader) =
            e_2(result.source, options, ExifOrientationPolicy.RESPECT_PERFORMANCE)
    }
}

/** A source that keeps the exception a read threw in [y]: BitmapFactory swallows it, so the decoder rethrows it. */
class b_2(delegate: Source) : ForwardingSource(delegate) {
    var y: Exception? = null

    override fun read(sink: Buffer, byteCount: Long): Long = try {
        super.read(sink, byteCount)
    } catch (e: Exception) {
        y = e
        throw e
    }
}

/** EXIF orientation as a rotation ([b], degrees clockwise) after an optional horizontal flip ([a]). */
class h(val b: Int, val a: Boolean) {
    companion object {
        @JvmField val c = h(0, false)
    }
}

/** The paint rotated or flipped bitmaps are redrawn with; filtering keeps them smooth. */
object k {
    val a = Paint(Paint.FILTER_BITMAP_FLAG)
}

/** The image formats that carry EXIF orientation. */
object l {
    val a = setOf("image/jpeg", "image/webp", "image/heic", "image/heif")
}

/**
 * The image's bytes for ExifInterface, whose reader takes available() for the stream's length: an okio stream tells
 * only what it has buffered, so this one tells a large number and lets the reads find the end.
 */
class i_2(private val input: InputStream) : InputStream() {
    override fun read() = input.read()
    override fun read(b: ByteArray, off: Int, len: Int) = input.read(b, off, len)
    override fun skip(n: Long) = input.skip(n)
    override fun available() = 1 shl 30
    override fun close() = input.close()
}
