package app

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.data.UserProfileStore
import k6.Billing
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import store.PlayStore

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule(order = 0) val server = BackendRule()
    @get:Rule(order = 1) val compose = createEmptyComposeRule()

    private var scenario: ActivityScenario<MainActivity>? = null

    /**
     * Runs after each test and resets the profile, premium flag and recorded payments, so the next
     * test starts signed out, unpaid and with no payments.
     */
    @After fun close() {
        scenario?.close()
        UserProfileStore.userProfile.value = null
        Billing.setPremium(false)
        PlayStore.clearForTest()
    }

    private fun openSettings() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
        compose.onNodeWithText("Ayarlar").performClick()
    }

    /**
     * Polls for up to ten seconds until some node's text contains the given text; waitUntil fails
     * the test when time runs out.
     */
    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    /**
     * True when at least one node matches, so repeated texts don't fail it.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /**
     * The item is matched by substring with onNode, so exactly one node may contain it.
     */
    private fun menu(item: String) {
        compose.onNodeWithContentDescription("Hesap").performClick()
        compose.onNode(hasText(item, substring = true)).performClick()
    }

    private fun closeAlert() = compose.onNodeWithText("Tamam").performClick()

    @Test fun signInThenTheStoreLeavesTheUserUnpaidAndRestoreFindsNothing() {
        openSettings()
        menu("Giriş Yap")
        compose.onNodeWithText("Google ile Giriş").performClick()
        compose.waitUntil(10_000) { UserProfileStore.isLoggedIn() }
        compose.onNodeWithContentDescription("Hesap").performClick()
        assertTrue(shown("Deniz Yılmaz") && shown("deniz.yilmaz@example.com") && shown("Çıkış Yap"))
        compose.onNode(hasText("Premium'a geç", substring = true)).performClick()
        waitFor("Ödeme tamamlanmadı")
        assertFalse(Billing.premiumState.value)
        closeAlert()
        menu("Satın alımları geri yükle")
        waitFor("Geri yüklenecek satın alım bulunamadı.")
        closeAlert()
        // The profile is kept across restarts; signing out clears it.
        assertEquals("u-1", context().getSharedPreferences("settings", 0).getString("user_id", null))
        menu("Çıkış Yap")
        // Two nodes now read Çıkış Yap, and the second one confirms.
        compose.onAllNodesWithText("Çıkış Yap")[1].performClick()
        compose.waitUntil(5_000) { !UserProfileStore.isLoggedIn() }
    }

    @Test fun deletingTheAccountRemovesItAtTheBackend() {
        openSettings()
        menu("Giriş Yap")
        compose.onNodeWithText("Google ile Giriş").performClick()
        compose.waitUntil(10_000) { UserProfileStore.isLoggedIn() }
        menu("Çıkış Yap")
        compose.onNodeWithText("Hesabımı Sil").performClick()
        compose.onAllNodesWithText("Hesabımı Sil")[1].performClick()
        compose.waitUntil(10_000) { !UserProfileStore.isLoggedIn() }
        assertEquals(404, server.call("DELETE", "/account?user=u-1"))
    }

    @Test fun signedOutSubscribeAsksForSignIn() {
        openSettings()
        menu("Premium'a geç")
        waitFor("Google ile Giriş")
    }

    @Test fun aTestsOwnPaymentMakesThePremiumActiveAndHidesTheAds() {
        // Recorded before launch, so any store query the app makes already sees the product as
        // paid.
        PlayStore.markPaidForTest(Billing.PREMIUM)
        openSettings()
        compose.onNodeWithText("Maçlar").performClick()
        waitFor("Bugün")
        assertFalse(shown("Reklam"))
        compose.onNodeWithText("Ayarlar").performClick()
        compose.onNodeWithContentDescription("Hesap").performClick()
        waitFor("Premium aktif")
    }

    @Test fun theSettingsRestoreShowsItsErrorDialogWhenNothingIsFound() {
        openSettings()
        // The settings menu button is the one clickable without text or description.
        compose.onNode(
            hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
                SemanticsMatcher.keyNotDefined(SemanticsProperties.ContentDescription) and !isToggleable()
        ).performClick()
        compose.onNodeWithText("Satın alımları geri yükle").performClick()
        compose.onNodeWithText("Geri yükle").performClick()
        waitFor("Hata")
        assertTrue(shown("Geri yüklenecek satın alım bulunamadı."))
    }

    @Test fun theDarkModeSwitchIsOffWhenItsFlagIs() {
        // commit() writes synchronously, so the flag is in place before the activity launches.
        context().getSharedPreferences("settings", 0).edit().putBoolean("dark_mode_feature", false).commit()
        openSettings()
        // onNode needs exactly one toggleable node, the dark-mode switch.
        compose.onNode(isToggleable()).assertIsNotEnabled()
        context().getSharedPreferences("settings", 0).edit().remove("dark_mode_feature").commit()
    }

    private fun context() = ApplicationProvider.getApplicationContext<Context>()
}
