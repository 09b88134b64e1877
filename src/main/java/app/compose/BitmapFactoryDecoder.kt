package app.compose

import android.graphics.Paint
import coil.ImageLoader
import coil.decode.Decoder
import coil.decode.DecodeResult
import coil.decode.ExifOrientationPolicy
import coil.decode.ImageSource
import coil.fetch.SourceResult
import coil.request.Options
import coil.size.Dimension
import coil.size.Scale
import java.io.InputStream
import okio.Buffer
import okio.ForwardingSource
import okio.Source

// The parts of Coil's bitmap decoding that BitmapLoader (kind 2, a copy of that code) calls and Coil keeps
// private or internal.

/** The app's bitmap decoder: the image's bytes, the request's options and when to honour EXIF orientation. */
class BitmapFactoryDecoder(val source: ImageSource, val options: Options, val exifOrientationPolicy: ExifOrientationPolicy) : Decoder {
    override suspend fun decode() = BitmapLoader(2, this)() as DecodeResult

    /** Decodes every image the app's image loader fetches (see MainActivity), EXIF orientation read where formats carry it. */
    class Factory : Decoder.Factory {
        override fun create(result: SourceResult, options: Options, imageLoader: ImageLoader) =
            BitmapFactoryDecoder(result.source, options, ExifOrientationPolicy.RESPECT_PERFORMANCE)
    }
}

/** A source that keeps the exception a read threw: BitmapFactory swallows it, so the decoder rethrows it. */
class ExceptionCatchingSource(delegate: Source) : ForwardingSource(delegate) {
    var exception: Exception? = null

    override fun read(sink: Buffer, byteCount: Long): Long = try {
        super.read(sink, byteCount)
    } catch (e: Exception) {
        exception = e
        throw e
    }
}

/** EXIF orientation as a rotation (degrees clockwise) after an optional horizontal flip. */
class ExifData(val rotationDegrees: Int, val isFlipped: Boolean) {
    companion object {
        @JvmField val NONE = ExifData(0, false)
    }
}

/** The paint rotated or flipped bitmaps are redrawn with; filtering keeps them smooth. */
object ExifUtils {
    val PAINT = Paint(Paint.FILTER_BITMAP_FLAG)
}

/** The image formats that carry EXIF orientation. */
object ExifMimeTypes {
    val supported = setOf("image/jpeg", "image/webp", "image/heic", "image/heif")
}

/**
 * The image's bytes for ExifInterface, whose reader takes available() for the stream's length: an okio stream tells
 * only what it has buffered, so this one tells a large number and lets the reads find the end.
 */
class ExifInterfaceInputStream(private val input: InputStream) : InputStream() {
    override fun read() = input.read()
    override fun read(b: ByteArray, off: Int, len: Int) = input.read(b, off, len)
    override fun skip(n: Long) = input.skip(n)
    override fun available() = 1 shl 30
    override fun close() = input.close()
}

/**
 * A target dimension in pixels. An undefined one is unbounded: the largest int when the image is to fit, so the
 * other dimension decides; the smallest when it is to fill, which keeps the full size.
 */
fun toPx(dimension: Dimension, scale: Scale): Int = when {
    dimension is Dimension.Pixels -> dimension.px
    scale == Scale.FIT -> Int.MAX_VALUE
    else -> Int.MIN_VALUE
}
