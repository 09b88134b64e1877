/*
 * Drives the chat tab of MainActivity under Robolectric against the backend that BackendRule
 * starts. It checks choosing a chat name, sending and receiving messages, moderator deletion, the
 * offline outbox and the reconnecting label. Rule order 0 starts the backend and writes its URL
 * into the settings preferences before the order-1 compose rule exists, so the activity launched
 * later reads that base_url. Each test seeds the "settings" and "chat" preference files before
 * launch, then checks the UI by polling the semantics tree for text. close clears the shared
 * UserProfileStore so that a signed-in profile from one test does not carry into the next.
 */
package app

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.data.UserProfileStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w392dp-h1200dp")
class ChatTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    /**
     * Stays null until openChat launches, so close does nothing for a test that never opened the
     * activity.
     */
    private var scenario: ActivityScenario<MainActivity>? = null

    @After fun close() {
        scenario?.close()
        UserProfileStore.userProfile.value = null
    }

    /** Opens the chat tab; with a [name], signed in and with that chat name saved on this [device]. */
    private fun openChat(name: String? = null, device: String = "dev-1") {
        // Seeding a user and a saved chat name before launch lets the tab join the room directly,
        // with no sign-in or name dialog; the tests that want those dialogs call openChat with no
        // name.
        if (name != null) {
            prefs("settings").edit().putString("user_id", "u-1").putString("user_name", "Deniz Yılmaz").commit()
            prefs("chat").edit().putString("chat_name", name).putString("chat_device_id", device).commit()
        }
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("Sohbet").performClick()
        // An online count of one confirms this device has joined the room before the caller types
        // or asserts.
        if (name != null) waitFor("1 cevrimici")
    }

    private fun prefs(file: String) = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences(file, 0)

    /**
     * waitUntil throws once 10_000 ms pass without the text, which fails the test.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    /**
     * Substring matching lets a short text such as "1 cevrimici" match inside a longer label.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /**
     * onNode fails when zero or several nodes accept text input, so this relies on the chat screen
     * showing exactly one such field.
     */
    private fun field() = compose.onNode(hasSetTextAction())

    /**
     * Reads the field's editable text from semantics, which is the value the screen holds rather
     * than what a hint shows.
     */
    private fun fieldText() = field().fetchSemanticsNode().config[SemanticsProperties.EditableText].text

    @Test fun signedInTheNameIsProposedThenMessagesGoThroughTheRoom() {
        openChat()
        waitFor("Giriş Yap")
        compose.onNodeWithText("Giriş Yap").performClick()
        compose.onNodeWithText("Google ile Giriş").performClick()
        waitFor("Sohbet Adını Onayla")
        // The name field is pre-filled with the signed-in profile's name.
        assertEquals("Deniz Yılmaz", fieldText())
        compose.onNodeWithText("Sohbete Gir").performClick()
        waitFor("1 cevrimici")
        field().performTextInput("Gol geliyor")
        compose.onNodeWithContentDescription("Gönder").performClick()
        // The field is empty straight after the click, before the server sends the message back.
        assertEquals("", fieldText())
        waitFor("Gol geliyor")
        // A message injected on the server reaches this client through the room, not only messages
        // this client sent.
        server.call("POST", "/admin/chat?name=Ali&text=Merhaba")
        waitFor("Merhaba")
        // The confirmed name is saved unchanged into the chat preferences.
        assertEquals("Deniz Yılmaz", prefs("chat").getString("chat_name", null))
    }

    @Test fun theNameNeedsTwoToTwentyCharacters() {
        // The user is seeded with an e-mail and no user_name, so the proposal has to come from the
        // e-mail.
        prefs("settings").edit().putString("user_id", "u-1").putString("user_email", "deniz@example.com").commit()
        openChat()
        waitFor("Sohbet Adını Onayla")
        assertEquals("deniz", fieldText()) // no profile name: the e-mail before "@"
        // " a " trims to a single character, which is below the two-character minimum.
        field().performTextReplacement(" a ")
        compose.onNodeWithText("Sohbete Gir").performClick()
        waitFor("En az 2 karakter olmali")
        field().performTextInput("b".repeat(18)) // 21 characters: refused
        // The 18-character insertion is rejected as a whole, not cut to fit, so the field still
        // holds the three characters typed before.
        assertEquals(" a ", fieldText())
        // " Ali " is accepted because the length is judged after trimming: three characters.
        field().performTextReplacement(" Ali ")
        compose.onNodeWithText("Sohbete Gir").performClick()
        waitFor("1 cevrimici")
        assertEquals("Ali", prefs("chat").getString("chat_name", null))
    }

    @Test fun aMessageOverFiveHundredCharactersIsIgnored() {
        openChat("Deniz")
        field().performTextInput("x".repeat(501))
        // A 501-character insertion is dropped completely, so the field stays empty.
        assertEquals("", fieldText())
        field().performTextInput("x".repeat(500))
        // Exactly 500 characters are accepted, so the limit includes 500.
        assertEquals(500, fieldText().length)
    }

    @Test fun aModeratorDeletesAMessageForEveryone() {
        // Marks device id "dev-mod" as a moderator on the server before any client joins; openChat
        // then uses that id as its chat_device_id.
        server.call("POST", "/admin/chat?mod=dev-mod")
        server.call("POST", "/admin/chat?name=Ali&text=Reklam")
        openChat("Hakem", "dev-mod")
        waitFor("Reklam")
        compose.onNodeWithText("Reklam").performClick()
        waitFor("Sil")
        compose.onNodeWithText("Sil").performClick()
        // The message has to disappear from this screen, which shows the server removed it from
        // the room.
        compose.waitUntil(10_000) { !shown("Reklam") }
    }

    @Test fun aMessageWrittenOfflineIsSentOnceTheRoomKnowsTheUser() {
        // The queued message's chat_id is "dev-1", the default device id that openChat saves.
        prefs("chat").edit().putString("outbox", """[{"id":"o1","chat_id":"dev-1","text":"Yoldayım"}]""").commit()
        openChat("Deniz")
        waitFor("Yoldayım")
        // Once the message is delivered, the outbox is rewritten as an empty JSON array rather
        // than removed.
        assertEquals("[]", prefs("chat").getString("outbox", null))
    }

    @Test fun aLostConnectionShowsConnecting() {
        openChat("Deniz")
        // Closing the server while the room is open stands for a dropped connection.
        server.backend.close()
        waitFor("Baglaniyor...")
    }
}
