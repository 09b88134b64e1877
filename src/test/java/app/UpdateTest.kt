package app

import android.app.Application
import android.content.Intent
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.data.Backend
import java.io.File
import java.util.zip.ZipFile
import k6.DownloadProgress
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import update.Updater

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() {
        scenario?.close()
        Updater.offer = null
    }

    /** Starts the app with the stand-in offering [version] with [message]; waits for the dialog. */
    private fun launchOffering(version: String, message: String) {
        // The query is URL-decoded, so a "+" in the message becomes a space: "Yeni+istatistikler"
        // is shown as "Yeni istatistikler", and a lone "+" gives a message of one blank.
        server.call("POST", "/admin/version?version=$version&message=$message")
        scenario = ActivityScenario.launch(MainActivity::class.java)
        waitFor("Yeni sürüm mevcut ($version)")
    }

    /**
     * waitUntil polls shown() until it is true and throws if 10 seconds pass first.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    /**
     * fetchSemanticsNodes() returns an empty list when nothing matches instead of failing, so this
     * works as a yes/no check.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    @Test fun aNewerVersionIsOfferedAtStartDownloadedAndInstalled() {
        launchOffering("1.1", "Yeni+istatistikler")
        assertTrue(shown("Yeni istatistikler"))
        compose.onNodeWithText("Güncelle").performClick()
        waitFor("İndiriliyor…")
        waitFor("İndirme tamamlandı")
        compose.onNodeWithText("Kur").performClick()
        // Robolectric starts no other app; it records the started intent, and the test reads it
        // here.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        val apk = File(app.filesDir, "update.apk")
        assertEquals("1.1", ZipFile(apk).use { it.getInputStream(it.getEntry("version.txt")).reader().readLines()[0] })
        compose.onNodeWithText("Daha Sonra").performClick()
        compose.waitUntil(5_000) { !shown("Kur") }
    }

    @Test fun theSameOrAnOlderVersionOffersNothing() = runBlocking {
        Backend.init(app)
        Updater.context = app
        // coroutineScope returns only after everything launched in it has finished, so offer is
        // read once the check is complete.
        coroutineScope { Updater.start(this) } // the stand-in offers 1.0, the app's own
        assertNull(Updater.offer)
        server.call("POST", "/admin/version?version=0.9")
        coroutineScope { Updater.start(this) }
        assertNull(Updater.offer)
    }

    @Test fun aBlankMessageShowsTheFixedTextAndTheProgressShowsAsAFraction() {
        launchOffering("1.2", "+")
        assertTrue(shown("Güncel sürüme geçmek için indirip kurun."))
        // The dialog is expected to show 45 as 0.45 of the range 0 to 1.
        Updater.offer!!.progress = DownloadProgress(45)
        waitFor("İndiriliyor…")
        compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(0.45f, 0f..1f))).assertExists()
    }

    @Test fun aFailedDownloadCanBeTriedAgain() {
        launchOffering("1.3", "x")
        server.call("POST", "/admin/version?version=1.4") // the offered apk is gone
        compose.onNodeWithText("Güncelle").performClick()
        // The button being enabled again is the sign that the failed download has ended.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("Güncelle") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        assertNull(Updater.offer!!.file)
        server.call("POST", "/admin/version?version=1.3")
        compose.onNodeWithText("Güncelle").performClick()
        waitFor("İndirme tamamlandı")
    }
}
