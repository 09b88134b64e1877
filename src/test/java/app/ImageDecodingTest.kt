/*
 * Checks the app's image decoding in two ways. First, the app's Coil ImageLoader has
 * BitmapFactoryDecoder as its first decoder factory and decodes a crest PNG served by the backend.
 * Second, the decoder itself follows EXIF orientation, downsamples to the requested size and
 * throws when the bytes are not an image. NATIVE graphics mode makes Robolectric really encode,
 * decode and draw pixels, so the tests can assert pixel colours and sizes.
 */
package app

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.compose.BitmapLoader
import coil.decode.DecodeResult
import coil.decode.ExifOrientationPolicy
import coil.decode.ImageSource
import coil.imageLoader
import coil.request.ImageRequest
import coil.request.ImageResult
import coil.request.Options
import coil.request.SuccessResult
import coil.size.Scale
import coil.size.Size
import android.os.Looper
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import app.compose.BitmapFactoryDecoder

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageDecodingTest {
    @get:Rule val server = BackendRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * Wraps the raw bytes in an okio Buffer as an ImageSource and asks for a fit inside 100x100.
     * The decoder runs through BitmapLoader, and the result is cast to DecodeResult, so any other
     * result throws ClassCastException.
     */
    private fun decode(bytes: ByteArray) = BitmapLoader(2, BitmapFactoryDecoder(
        ImageSource(Buffer().write(bytes), context), Options(context, size = Size(100, 100), scale = Scale.FIT),
        ExifOrientationPolicy.RESPECT_PERFORMANCE,
    ))() as DecodeResult

    @Test fun teamLogosDecodeThroughTheAppsDecoder() = ActivityScenario.launch(MainActivity::class.java).use {
        val logo = server.backend.url + "/crest/Arsenal.png"
        val result = AtomicReference<ImageResult>() // Coil finishes on the main looper, so this thread pumps it
        thread { result.set(runBlocking { context.imageLoader.execute(ImageRequest.Builder(context).data(logo).build()) }) }
        // Idles the main looper in rounds of 20 ms until the other thread stores a result, giving
        // up after 500 rounds (about ten seconds).
        for (i in 0 until 500) if (result.get() == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // Being first in the list gives the app's decoder factory priority over any others.
        assertTrue(context.imageLoader.components.decoderFactories.first() is BitmapFactoryDecoder.Factory)
        // The crest decodes at a width of 64 pixels.
        assertEquals(64, ((result.get() as SuccessResult).drawable as BitmapDrawable).bitmap.width)
    }

    @Test fun aJpegTurnedByExifIsRotatedAndSampledAndOtherBytesFail() {
        // 400x200, left half red, right half blue; EXIF 6 turns it 90 degrees clockwise: red on top.
        val bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        // The whole canvas is painted blue first; the clip then limits the red paint to the left
        // 200x200 square.
        Canvas(bitmap).apply { drawColor(Color.BLUE); clipRect(0, 0, 200, 200); drawColor(Color.RED) }
        val file = File(context.cacheDir, "turned.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        // The orientation tag is written into the saved file, so the pixel data stays unrotated
        // and only the metadata asks for the turn.
        ExifInterface(file).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "6"); saveAttributes() }

        val result = decode(file.readBytes())
        val decoded = (result.drawable as BitmapDrawable).bitmap
        assertEquals(50 to 100, decoded.width to decoded.height) // fits 100x100 as 200x400, sampled by 4
        // isSampled reports that the decoder downsampled the image rather than decoding it at full
        // size.
        assertTrue(result.isSampled)
        // After rotation, the red half is the top of the 50x100 result and the blue half the
        // bottom, so y 10 and y 90 fall one in each.
        assertTrue(Color.red(decoded.getPixel(25, 10)) > 200 && Color.blue(decoded.getPixel(25, 90)) > 200)

        // runCatching turns the decoder's exception into a value, so the test can check its
        // message.
        val error = runCatching { decode("no image".toByteArray()) }.exceptionOrNull()
        assertTrue(error!!.message!!.startsWith("BitmapFactory returned a null bitmap."))
    }
}
