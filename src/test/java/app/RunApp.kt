package app

import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import java.time.Duration
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The run command's host (see README): launches MainActivity under Robolectric, plays the steps file
 * given as -Dsteps=FILE (tap/type/back/wait/dump/shot/widget, one a line) and prints the screen's texts and the
 * activities a step started.
 * The backend stand-in runs on 127.0.0.1, port -Dport (default: any free one).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w392dp-h800dp-xhdpi")
class RunApp {
    @get:Rule(order = 0) val backend = BackendRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /** Set by the widget step: a shot pictures the widget until a step acts on the screen again. */
    private var widgetShown = false

    @Test fun run() {
        val steps = System.getProperty("steps")?.takeIf { it.isNotBlank() }?.let { File(it).readLines() } ?: emptyList()
        println("backend: ${backend.backend.url}")
        pass(1000)
        for (line in steps.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            println("> $line")
            val arg = line.substringAfter(' ', "")
            val step = line.substringBefore(' ')
            if (step in listOf("tap", "type", "replace", "back")) widgetShown = false
            when (step) {
                "tap" -> tap(arg)
                "type" -> typeInto(arg)
                "replace" -> typeInto(arg, replace = true)
                "back" -> compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
                "wait" -> pass(arg.toLong())
                "dump" -> dump()
                "shot" -> if (widgetShown) shotWidget(File(arg)) else shot(File(arg))
                "widget" -> widget()
                else -> println("unknown step: $line")
            }
            pass(300)
            // What a tap started (e.g. the package installer): under Robolectric no other app opens, so it is printed.
            shadowOf(compose.activity.application).nextStartedActivity?.let { println("started: $it") }
        }
        println("== screen")
        dump()
    }

    /** Lets [ms] of time pass, on the clock and for real, so fetches and timers both run. */
    private fun pass(ms: Long) {
        var left = ms
        while (left > 0) {
            val step = minOf(left, 100)
            Thread.sleep(step)
            compose.mainClock.advanceTimeBy(step)
            left -= step
        }
        compose.waitForIdle()
    }

    /** Taps the first clickable with the text or description, else the first node with it. */
    private fun tap(text: String) {
        val named = hasText(text) or hasContentDescription(text)
        val clickable = compose.onAllNodes(named and hasClickAction())
        (if (clickable.fetchSemanticsNodes().isNotEmpty()) clickable else compose.onAllNodes(named)).onFirst().performClick()
    }

    private fun typeInto(text: String, replace: Boolean = false) {
        val focused = compose.onAllNodes(isFocused()).fetchSemanticsNodes()
        val field = if (focused.isNotEmpty()) compose.onAllNodes(isFocused()) else compose.onAllNodes(hasSetTextAction())
        if (replace) field.onFirst().performTextReplacement(text) else field.onFirst().performTextInput(text)
    }

    private fun dump() {
        val hasText = SemanticsMatcher("has text") {
            SemanticsProperties.Text in it.config || SemanticsProperties.EditableText in it.config
        }
        for (node in compose.onAllNodes(hasText, useUnmergedTree = true).fetchSemanticsNodes()) {
            val texts = if (SemanticsProperties.EditableText in node.config) listOf(node.config[SemanticsProperties.EditableText])
                else node.config.getOrElse(SemanticsProperties.Text) { emptyList() }
            texts.map { it.text }.filter { it.isNotBlank() }.forEach(::println)
        }
        // The notifications posted so far, as the status bar would list them.
        for (n in shadowOf(compose.activity.getSystemService(NotificationManager::class.java)).allNotifications) {
            println("notification: " + n.extras.getString(Notification.EXTRA_TITLE) + " | " + n.extras.getString(Notification.EXTRA_TEXT))
        }
    }

    /** The launcher's part: adds the home-screen widget (once), has it updated and prints its texts. */
    private fun widget() {
        val app = compose.activity.application
        WidgetHost.startProviders(app)
        WidgetHost.update(app)
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            pass(100)
        }
        repeat(100) { if (WidgetHost.view(app) == null) pass(100) }
        println("== widget")
        WidgetHost.texts(WidgetHost.view(app)).filter { it.isNotBlank() }.forEach(::println)
        widgetShown = true
    }

    private fun shotWidget(file: File) {
        val view = WidgetHost.view(compose.activity.application) ?: return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        save(bitmap, file)
    }

    private fun save(bitmap: Bitmap, file: File) {
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("shot: ${file.absolutePath}")
    }

    /** Draws every window (the activity's and any dialog's) into one PNG. */
    private fun shot(file: File) {
        compose.runOnUiThread {
            val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
            val names = global.javaClass.getMethod("getViewRootNames").invoke(global) as Array<*>
            val roots = names.map { global.javaClass.getMethod("getRootView", String::class.java).invoke(global, it) as View }
            val decor = compose.activity.window.decorView
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            for (root in listOf(decor) + roots.filter { it !== decor }) {
                val at = IntArray(2).also { root.getLocationOnScreen(it) }
                canvas.save()
                canvas.translate(at[0].toFloat(), at[1].toFloat())
                root.draw(canvas)
                canvas.restore()
            }
            save(bitmap, file)
        }
    }
}
