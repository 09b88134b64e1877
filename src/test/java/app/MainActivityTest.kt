/*
 * Checks the bottom-bar tabs and the dark-mode setting of MainActivity, which
 * createAndroidComposeRule launches with no backend rule. A tab is found as a selectable node
 * carrying its label, so other text with the same words does not match. The dark-mode test flips
 * the only toggleable node on the settings tab, checks the value is stored under dark_mode, then
 * recreates the activity to show the switch is read back from preferences.
 */
package app

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun eachTabCanBeChosen() {
        compose.onNode(tab("Maçlar")).assertIsSelected()
        // The loop ends on "Maçlar" again, showing that the first tab can be selected a second
        // time.
        for (name in listOf("Takiplerim", "Sohbet", "Ayarlar", "Maçlar")) {
            compose.onNode(tab(name)).performClick().assertIsSelected()
        }
    }

    private fun tab(name: String) = hasText(name) and isSelectable()

    @Test fun darkModeSwitchIsKeptAcrossRestarts() {
        compose.onNode(tab("Ayarlar")).performClick()
        compose.onNode(isToggleable()).assertIsOff().performClick()
        compose.onNode(isToggleable()).assertIsOn()
        assertTrue(compose.activity.getSharedPreferences("settings", 0).getBoolean("dark_mode", false))
        // recreate destroys and rebuilds the activity, so the switch must take its state from
        // preferences and not from memory.
        compose.activityRule.scenario.recreate()
        compose.onNode(tab("Ayarlar")).performClick()
        compose.onNode(isToggleable()).assertIsOn()
    }
}
