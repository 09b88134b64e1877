/*
 * Picks the content of the chat name area from isNameRequired and the current name, returning
 * early through skipToGroupEnd when nothing changed. Without the requirement it shows
 * ChatAccessPrompt and, while showAccessDialog is true, ChatAccessDialog, with every callback a
 * remembered DialogVisibilityAction over that flag. With it, a non-blank name leads to
 * ChatRoomContent with a device id kept in the preferences under chat_device_id, and anything else
 * to ChatNameEntry with a display name from UserProfileStore and a SaveChatNameAction bound to the
 * preferences and nameState.
 */
package app.home

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.chat.DialogVisibilityAction
import app.chat.SaveChatNameAction
import app.data.UserProfileStore
import dialog.ChatAccessDialog
import java.util.UUID

/**
 * Draws the chat name area: the access prompt and optional dialog when no name is required,
 * otherwise the chat room for a saved name or the name entry form.
 */
class ChatNameSection(
    private val isNameRequired: Boolean,
    private val showAccessDialog: MutableState<Boolean>,
    private val nameState: MutableState<String?>,
    private val preferences: SharedPreferences,
    private val context: Context
) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        // Skips when the bits masked by 0xb equal 2 and the composer allows it; changed 3, for
        // example, keeps bit 0 and always redraws.
        if (changed and 0xb == 0x2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (!isNameRequired) {
                // Each branch sits in its own replaceable group with a distinct key, so switching
                // between prompt, room and form replaces the old slots instead of mixing them.
                composer.startReplaceableGroup(-301916175)
                composer.startReplaceableGroup(544451424)
                var openAction = composer.rememberedValue()
                if (openAction === Composer.Empty) {
                    // Remembered once, so the prompt gets the same callback on every
                    // recomposition.
                    openAction = DialogVisibilityAction(showAccessDialog, 2)
                    composer.updateRememberedValue(openAction)
                }
                val onOpen = openAction as () -> Unit
                composer.endReplaceableGroup()
                ChatAccessPrompt(onOpen, composer, 6)
                // Reading showAccessDialog here makes this recompose when it flips, so the dialog
                // appears and disappears with the flag.
                if (showAccessDialog.value) {
                    composer.startReplaceableGroup(544454497)
                    var dismissAction = composer.rememberedValue()
                    if (dismissAction === Composer.Empty) {
                        dismissAction = DialogVisibilityAction(showAccessDialog, 3)
                        composer.updateRememberedValue(dismissAction)
                    }
                    val onDismiss = dismissAction as () -> Unit
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(544455745)
                    var confirmAction = composer.rememberedValue()
                    if (confirmAction === Composer.Empty) {
                        confirmAction = DialogVisibilityAction(showAccessDialog, 4)
                        composer.updateRememberedValue(confirmAction)
                    }
                    val onConfirm = confirmAction as () -> Unit
                    composer.endReplaceableGroup()
                    ChatAccessDialog(onDismiss, onConfirm, composer, 54)
                }
                composer.endReplaceableGroup()
            } else {
                val currentName = nameState.value
                if (currentName != null && currentName.isNotBlank()) {
                    composer.startReplaceableGroup(-301119630)
                    composer.startReplaceableGroup(544476558)
                    // The device id is looked up only on first composition of this branch and then
                    // served from the slot table, so preferences and system settings aren't read
                    // again on recomposition.
                    var deviceId = composer.rememberedValue()
                    if (deviceId === Composer.Empty) {
                        // Reuse the stored device id, otherwise take ANDROID_ID or a random UUID and store it
                        deviceId = preferences.getString("chat_device_id", null)
                        if (deviceId == null) {
                            val generatedId = try {
                                // A null ANDROID_ID or any exception from the lookup falls back to
                                // a random UUID, which is then written back so later sessions
                                // reuse it.
                                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                                    ?: UUID.randomUUID().toString()
                            } catch (e: Exception) {
                                UUID.randomUUID().toString()
                            }
                            preferences.edit().putString("chat_device_id", generatedId).apply()
                            deviceId = generatedId
                        }
                        composer.updateRememberedValue(deviceId)
                    }
                    val storedDeviceId = deviceId as String
                    composer.endReplaceableGroup()
                    // Non-null here, as the check above already held.
                    val chatName = nameState.value!!
                    ChatRoomContent(chatName, storedDeviceId, composer, 48)
                    composer.endReplaceableGroup()
                } else {
                    composer.startReplaceableGroup(-301636121)
                    val profileName = UserProfileStore.userProfile.value?.name?.trim()
                    // Fall back to the part of the e-mail before "@" when the profile name is too short
                    val displayName = if (profileName.isNullOrBlank() || profileName.length < 2) {
                        UserProfileStore.userProfile.value?.email?.substringBefore("@") ?: ""
                    } else profileName
                    // Once nameState holds a non-blank name, the next recomposition shows the
                    // chat room instead of this form.
                    ChatNameEntry(displayName, SaveChatNameAction(preferences, 1, nameState), composer, 0)
                    composer.endReplaceableGroup()
                }
            }
        }
    }
}
