/*
 * Returns a download fraction, a painter's request, or a decoded image, depending on kind.
 * Decoding reads the stream in up to three passes: a peeked pass that decodes only the bounds, an
 * optional peeked pass that reads the EXIF orientation, and a final pass that consumes and closes
 * the source. The options gathered before the final pass set the bitmap config, color space,
 * sample size and density scaling. A flip or rotation is then applied by redrawing. One
 * ExceptionCatchingSource wraps every pass, so its recorded exception is checked after each one.
 */
package app.compose

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import coil.size.Size
import coil.decode.DecodeResult
import coil.decode.ImageSource
import coil.decode.ResourceMetadata
import k6.DownloadProgress
import coil.compose.AsyncImagePainter
import okio.BufferedSource
import okio.buffer
import coil.request.Options
import androidx.exifinterface.media.ExifInterface
import kotlin.math.roundToInt

/**
 * input is cast by kind when invoke runs, so a kind that does not match the input type fails with
 * ClassCastException.
 */
class BitmapLoader(private val kind: Int, private val input: Any?) : () -> Any? {
    override fun invoke(): Any? {
        // For kind 0, a percent of 45 gives 0.45.
        when (kind) {
            // Download progress as a fraction.
            0 -> return (input as DownloadProgress).percent.toFloat() / 100.0F
            // Kind 1 hands back the request held by the painter.
            1 -> {
                return (input as AsyncImagePainter).request
            }
            else -> {
                // Every kind other than 0 and 1 takes this path.
                return decode(input as BitmapFactoryDecoder)
            }
        }
    }

    /**
     * The returned DecodeResult's flag is true when the bitmap was subsampled or density-scaled,
     * meaning it is smaller or larger than the source pixels.
     */
    private fun decode(decoder: BitmapFactoryDecoder): DecodeResult {
        val options = BitmapFactory.Options()
        val imageSource: ImageSource = decoder.source
        val safeSource = ExceptionCatchingSource(imageSource.source())
        val source: BufferedSource = safeSource.buffer()

        // Read only the bounds and mime type first, from a peeked copy of the source.
        options.inJustDecodeBounds = true
        // peek leaves source unconsumed. This pass fills outWidth, outHeight, outMimeType and
        // outConfig and returns no bitmap.
        val boundsSource: BufferedSource = source.peek()
        BitmapFactory.decodeStream(boundsSource.inputStream(), null, options)
        // safeSource.exception holds any error recorded while reading, and it is rethrown after each
        // read pass. Without this, a failed read would look like bad image data.
        safeSource.exception?.let { throw it }
        // Reset here, or the final decode would also return no bitmap.
        options.inJustDecodeBounds = false

        val paint: Paint = ExifUtils.PAINT
        val mimeType = options.outMimeType
        val exifMimeTypes = ExifMimeTypes.supported
        // Ordinal 0 never reads EXIF, ordinal 1 reads it only for mime types listed in ExifMimeTypes, and
        // ordinal 2 always reads it.
        val exifData: ExifData = when (decoder.exifOrientationPolicy.ordinal) {
            0 -> ExifData.NONE
            // A null mime type, reported when the bounds pass could not identify the format, skips
            // EXIF reading.
            1 -> if (mimeType == null || !exifMimeTypes.contains(mimeType)) ExifData.NONE else readExifData(source)
            2 -> readExifData(source)
            else -> throw NoWhenBranchMatchedException()
        }
        safeSource.exception?.let { throw it }
        options.inMutable = false

        // Set the color space.
        val decodeOptions: Options = decoder.options
        val colorSpace: ColorSpace? = decodeOptions.colorSpace
        if (colorSpace != null) {
            options.inPreferredColorSpace = colorSpace
        }

        // Set whether to use premultiplied alpha.
        options.inPremultiplied = decodeOptions.premultipliedAlpha

        val rotationDegrees = exifData.rotationDegrees
        val isFlipped = exifData.isFlipped
        var config: Bitmap.Config? = decodeOptions.config
        // transformBitmap redraws through a Canvas, and a HARDWARE bitmap cannot be drawn that
        // way, so a software config is forced whenever a flip or rotation is pending.
        if ((isFlipped || rotationDegrees > 0) && (config == null || config == Bitmap.Config.HARDWARE)) {
            config = Bitmap.Config.ARGB_8888
        }
        // JPEG has no alpha, so when allowRgb565 is set, ARGB_8888 becomes RGB_565, using half the bytes per
        // pixel.
        if (decodeOptions.allowRgb565 && config == Bitmap.Config.ARGB_8888 && options.outMimeType == "image/jpeg") {
            config = Bitmap.Config.RGB_565
        }
        // A source reported as RGBA_F16 keeps that config unless HARDWARE was requested. For
        // example, an RGBA_F16 image with config ARGB_8888 still decodes as RGBA_F16.
        options.inPreferredConfig =
            if (options.outConfig == Bitmap.Config.RGBA_F16 && config != Bitmap.Config.HARDWARE) {
                Bitmap.Config.RGBA_F16
            } else {
                config
            }

        // Determine sampling and scaling.
        val metadata = imageSource.metadata
        val context: Context = decodeOptions.context
        val size = decodeOptions.size
        // At original size, BitmapFactory scales from the source density metadata.density to the screen
        // density.
        if (metadata is ResourceMetadata && size == Size.ORIGINAL) {
            // BitmapFactory scales by inTargetDensity/inDensity. For example, a density-160
            // resource on a 480 dpi screen is scaled 3x.
            options.inSampleSize = 1
            options.inScaled = true
            options.inDensity = metadata.density
            options.inTargetDensity = context.resources.displayMetrics.densityDpi
        } else if (options.outWidth > 0 && options.outHeight > 0) {
            // For 90 or 270 degrees, the width and height are swapped so the target size matches
            // the image as it will appear after rotation.
            val isRotated = rotationDegrees == 90 || rotationDegrees == 270
            val srcWidth = if (isRotated) options.outHeight else options.outWidth
            val srcHeight = if (isRotated) options.outWidth else options.outHeight
            val scale = decodeOptions.scale
            val dstWidth = if (size == Size.ORIGINAL) srcWidth else toPx(size.width, scale)
            val dstHeight = if (size == Size.ORIGINAL) srcHeight else toPx(size.height, scale)
            // Example with a 4000x3000 source and a 1000x1000 target: widthRatio =
            // highestOneBit(4) = 4 and heightRatio = highestOneBit(3) = 2, so ordinal 0 samples by
            // 2 and ordinal 1 samples by 4.
            val widthRatio = Integer.highestOneBit(srcWidth / dstWidth)
            val heightRatio = Integer.highestOneBit(srcHeight / dstHeight)
            var sampleSize = when (scale.ordinal) {
                0 -> Math.min(widthRatio, heightRatio)
                1 -> Math.max(widthRatio, heightRatio)
                else -> throw NoWhenBranchMatchedException()
            }
            // A source smaller than the target gives a ratio of 0, because highestOneBit(0) is 0,
            // so the sample size is clamped to 1.
            if (sampleSize < 1) {
                sampleSize = 1
            }
            options.inSampleSize = sampleSize
            // Continuing the example: sampling by 2 leaves 2000x1500, giving scales 0.5 and 0.667,
            // and ordinal 0 takes 0.667. Sampling by 4 leaves 1000x750, giving 1.0 and 1.333, and
            // ordinal 1 takes 1.0.
            val widthScale = dstWidth / (srcWidth / sampleSize.toDouble())
            val heightScale = dstHeight / (srcHeight / sampleSize.toDouble())
            var multiplier = when (scale.ordinal) {
                0 -> Math.max(widthScale, heightScale)
                1 -> Math.min(widthScale, heightScale)
                else -> throw NoWhenBranchMatchedException()
            }
            // When allowInexactSize is set, the image is never enlarged past its sampled size.
            if (decodeOptions.allowInexactSize && multiplier > 1.0) {
                multiplier = 1.0
            }
            // The multiplier is encoded as inTargetDensity/inDensity with one side at
            // Int.MAX_VALUE, which keeps the rounded ratio precise. For 0.5, inDensity is MAX and
            // inTargetDensity is about MAX/2.
            options.inScaled = multiplier != 1.0
            if (options.inScaled) {
                if (multiplier > 1.0) {
                    options.inDensity = (Int.MAX_VALUE / multiplier).roundToInt()
                    options.inTargetDensity = Int.MAX_VALUE
                } else {
                    options.inDensity = Int.MAX_VALUE
                    options.inTargetDensity = (Int.MAX_VALUE * multiplier).roundToInt()
                }
            }
        } else {
            // With unknown bounds, the image is decoded at full size with no scaling.
            options.inSampleSize = 1
            options.inScaled = false
        }

        // use closes the source after this pass, so every peek must happen before this line.
        val decoded: Bitmap? = source.use { BitmapFactory.decodeStream(it.inputStream(), null, options) }

        // Check for errors.
        safeSource.exception?.let { throw it }
        // A null result becomes an IllegalStateException carrying this message.
        var bitmap = checkNotNull(decoded) { "BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the input source (e.g. network, disk, or memory) as it's not encoded as a valid image format." }

        // Set the bitmap's density.
        bitmap.density = context.resources.displayMetrics.densityDpi

        // Apply any transformations and return the result.
        if (isFlipped || rotationDegrees > 0) {
            // The old bitmap is recycled inside transformBitmap, and only the returned one stays
            // valid.
            bitmap = transformBitmap(bitmap, isFlipped, rotationDegrees, paint)
        }
        val drawable = BitmapDrawable(context.resources, bitmap)
        return DecodeResult(drawable, options.inSampleSize > 1 || options.inScaled)
    }

    private fun readExifData(source: BufferedSource): ExifData {
        // Peeking lets the EXIF parser read ahead without consuming the bytes that the final
        // decode needs.
        val exif = ExifInterface(ExifInterfaceInputStream(source.peek().inputStream()))
        val flipOrientation = readOrientation(exif)
        // In EXIF, orientations 2, 4, 5 and 7 are mirrored. For example, 7 gives isFlipped true
        // and 90 degrees.
        val isFlipped = flipOrientation == 2 || flipOrientation == 7 || flipOrientation == 4 || flipOrientation == 5
        val rotationDegrees = when (readOrientation(exif)) {
            3, 4 -> 180
            5, 8 -> 270
            6, 7 -> 90
            else -> 0
        }
        return ExifData(rotationDegrees, isFlipped)
    }

    // Orientation attribute value, 1 when missing or unreadable.
    private fun readOrientation(exif: ExifInterface): Int {
        // "Orientation" is the tag name that ExifInterface uses for TAG_ORIENTATION.
        val attribute = exif.getAttribute("Orientation") ?: return 1
        return try {
            attribute.toInt()
        } catch (e: NumberFormatException) {
            1
        }
    }

    private fun transformBitmap(src: Bitmap, horizontalFlip: Boolean, rotationDegrees: Int, paint: Paint): Bitmap {
        // The flip is applied before the rotation, both about the center. The mapped bounds are
        // then shifted to the origin. For example, 100x50 rotated 90 maps to x 25..75 and y
        // -25..75, so it is translated by (-25, 25).
        val matrix = Matrix().apply {
            val centerX = src.width / 2f
            val centerY = src.height / 2f
            if (horizontalFlip) {
                postScale(-1f, 1f, centerX, centerY)
            }
            if (rotationDegrees > 0) {
                postRotate(rotationDegrees.toFloat(), centerX, centerY)
            }

            // Translate the bitmap to ensure the top left corner is at (0, 0).
            val mappedBounds = RectF(
                0f,
                0f,
                src.width.toFloat(),
                src.height.toFloat(),
            )
            mapRect(mappedBounds)
            if (mappedBounds.left != 0f || mappedBounds.top != 0f) {
                postTranslate(-mappedBounds.left, -mappedBounds.top)
            }
        }

        // Draw src onto dst.
        val dst =
            if (rotationDegrees == 90 || rotationDegrees == 270) {
                // A bitmap without a reported config falls back to ARGB_8888.
                Bitmap.createBitmap(src.height, src.width, src.config ?: Bitmap.Config.ARGB_8888)
            } else {
                Bitmap.createBitmap(src.width, src.height, src.config ?: Bitmap.Config.ARGB_8888)
            }
        Canvas(dst).drawBitmap(src, matrix, paint)
        // src is unusable once this returns, and callers must keep only dst.
        src.recycle()

        return dst
    }
}
