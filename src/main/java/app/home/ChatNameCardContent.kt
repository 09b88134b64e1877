// The lowered layout code below emits its nodes as Compose's own inline Column and Box do, through
// members that the libraries publish only to their inline functions; library composables run through
// Composer.compose.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalComposeApi::class, ExperimentalComposeUiApi::class)

package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.chat.ChatNameDoneAction
import app.chat.SaveChatNameAction

/**
 * Composable lambda body with two variants: 0 draws the card content, a centered column with
 * title, subtitle, name field and confirm button; any other value draws a full-size centered box
 * holding a Card whose content is a variant-0 instance sharing the same action and states.
 */
class ChatNameCardContent(
    private val saveAction: SaveChatNameAction,
    private val chatNameState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val variant: Int
) : Function3<Any, Composer, Int, Unit> {
    /**
     * The receiver is unused in variant 0 and is cast to PaddingValues otherwise; changed carries
     * the caller's change bits, which decide whether the body may skip.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        receiver: Any,
        composer: Composer,
        changed: Int
    ) {
        when (variant) {
            0 -> {
                // Skips only when the composer allows it and the bits masked by 0x51 equal 0x10;
                // for example changed 0x10 gives 0x10 and skips, while 0x11 keeps bit 0 and
                // redraws.
                if (changed and 0x51 == 0x10 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val columnModifier = Modifier.padding(24.dp)
                    // The column measure policy stacks children from the top and centers them
                    // horizontally; composer.value runs that composable call with this composer.
                    val measurePolicy = composer.value { columnMeasurePolicy(Arrangement.Top, Alignment.CenterHorizontally) }
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(columnModifier)
                    val factory = ComposeUiNode.Constructor
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    // Opens the column's layout node: a fresh ComposeUiNode is made while
                    // inserting, otherwise the node already at this position is reused, and every
                    // child emitted up to endNode lands inside it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    // Hands the measure policy and the resolved composition locals to the node;
                    // the materialized modifier follows after the key hash.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is kept in the slot table so its setter runs only on insertion
                    // or when the hash differs from the one remembered last time.
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    val titleSize = 20.sp
                    val titleWeight = FontWeight.Bold
                    val colorSchemeLocal = LocalColorScheme
                    // Title and subtitle colors come from the current color scheme, read through
                    // LocalColorScheme inside each call.
                    composer.compose { Text("Sohbet Ad\u0131n\u0131 Onayla", color = composer.consume(colorSchemeLocal).onSurface, fontSize = titleSize, fontWeight = titleWeight) }
                    composer.compose { Spacer(Modifier.height(8.dp)) }
                    val subtitleSize = 14.sp
                    composer.compose { Text("Sohbette bu isimle g\u00f6r\u00fcneceksin. Sadece bir kez soruyoruz.",
                        color = composer.consume(colorSchemeLocal).onSurfaceVariant, fontSize = subtitleSize, textAlign = TextAlign.Center) }
                    composer.compose { Spacer(Modifier.height(20.dp)) }
                    // Reading both states here ties this content to them, so typing or a new error
                    // recomposes the card.
                    val chatName = chatNameState.value
                    val isError = errorState.value != null
                    val errorText = errorState.value
                    composer.startReplaceableGroup(1207820313)
                    // Without an error the field gets no supporting text; with one, a tracked
                    // lambda shows the message as plain Text through ChatTextLabel variant 0.
                    val supportingText = if (errorText == null) null else composableLambda(composer, -1503637453, true, ChatTextLabel(errorText, 0))
                    composer.endReplaceableGroup()
                    val keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done)
                    composer.startReplaceableGroup(1207827204)
                    // The done handler is remembered and rebuilt only when saveAction differs from
                    // the last composition, so the keyboard actions keep one instance across
                    // ordinary recompositions.
                    val doneChanged = composer.changed(saveAction)
                    var doneAction = composer.rememberedValue()
                    if (doneChanged || doneAction === Composer.Empty) {
                        doneAction = ChatNameDoneAction(saveAction, chatNameState, errorState)
                        composer.updateRememberedValue(doneAction)
                    }
                    val onDone = doneAction as (KeyboardActionScope) -> Unit
                    composer.endReplaceableGroup()
                    val keyboardActions = KeyboardActions(onDone = onDone)
                    val fillWidth = Modifier.fillMaxWidth()
                    // The 12 dp radius is shared by the text field outline and the button's clip
                    // so both sets of corners match.
                    val cornerRadius = 12f
                    val fieldShape = RoundedCornerShape(cornerRadius.dp)
                    composer.startReplaceableGroup(1207807816)
                    var valueChange = composer.rememberedValue()
                    // The change handler is built once on first composition and has no key, so
                    // later recompositions reuse it as is.
                    if (valueChange === Composer.Empty) {
                        valueChange = ChatNameChangeAction(chatNameState, errorState, 1)
                        composer.updateRememberedValue(valueChange)
                    }
                    val onValueChange = valueChange as (String) -> Unit
                    composer.endReplaceableGroup()
                    // A single-line field with the Done IME action, so pressing Done on the
                    // keyboard runs the remembered done handler.
                    composer.compose { OutlinedTextField(chatName, onValueChange, fillWidth, label = ChatNameSingletons.nameLabel, supportingText = supportingText as (@Composable () -> Unit)?,
                        isError = isError, keyboardOptions = keyboardOptions, keyboardActions = keyboardActions, singleLine = true, shape = fieldShape) }
                    composer.compose { Spacer(Modifier.height(16.dp)) }
                    composer.startReplaceableGroup(1207847912)
                    val confirmChanged = composer.changed(saveAction)
                    var confirmAction = composer.rememberedValue()
                    // Keyed on saveAction the same way as the done handler, so both follow the
                    // same save action.
                    if (confirmChanged || confirmAction === Composer.Empty) {
                        confirmAction = ConfirmChatNameAction(saveAction, chatNameState, errorState, 1)
                        composer.updateRememberedValue(confirmAction)
                    }
                    val onConfirm = confirmAction as () -> Unit
                    composer.endReplaceableGroup()
                    // The clip comes before the background so the primary fill is drawn inside the
                    // rounded outline; in the other order the fill would keep square corners.
                    composer.compose { TextButton(onConfirm,
                        fillWidth.clip(RoundedCornerShape(cornerRadius.dp)).background(composer.consume(colorSchemeLocal).primary,
                            RectangleShape), content = ComposableLambdas.enterChatButton) }
                    // Closes the column node opened above; every emission between the two belongs
                    // to it.
                    composer.endNode()
                }
            }

            else -> {
                // In this variant the receiver is the content padding, which the box applies
                // inside its full size.
                val padding = receiver as PaddingValues
                var dirty = changed
                // When the caller gave no info on the padding (bits 1 to 3 clear), it is compared
                // with the stored value: 4 marks it changed, 2 the same.
                dirty = if (dirty and 0xe == 0) dirty or if (composer.changed(padding)) 4 else 2 else dirty
                // Redraws unless the masked bits equal 0x12; for example changed 0x10 with the
                // same padding gives dirty 0x12, which skips when the composer allows, whereas
                // changed 0 gives 2 and redraws.
                if ((dirty and 0x5b != 0x12 || !composer.skipping)) {
                    val boxModifier = Modifier.fillMaxSize().padding(padding)
                    // The box policy centers its child and doesn't pass minimum constraints down.
                    val measurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val compositeKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalMap
                    val materialized = composer.materialize(boxModifier)
                    val factory = ComposeUiNode.Constructor
                    if (composer.applier !is Applier<*>) {
                        invalidApplier()
                    }
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                        composer.updateRememberedValue(compositeKeyHash)
                        composer.apply(compositeKeyHash, setCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    val cardModifier = Modifier.fillMaxWidth().padding(32.dp)
                    val cardShape = RoundedCornerShape(16.dp)
                    // Card colors use the scheme's surfaceContainer as the container color,
                    // computed through the same composer.value helper.
                    val cardColors = composer.value { CardDefaults.cardColors(composer.consume(LocalColorScheme).surfaceContainer) }
                    // The card body is this class again with variant 0, wrapped as a tracked
                    // composable lambda under a fixed key so it can recompose on its own.
                    val cardContent = composableLambda(composer, -1470078088, true, ChatNameCardContent(saveAction, chatNameState, errorState, 0))
                    // Card passes its ColumnScope as the receiver, which variant 0 doesn't use;
                    // changed 0 means no change info is passed.
                    composer.compose { Card(cardModifier, cardShape, cardColors) { cardContent(this, currentComposer, 0) } }
                    composer.endNode()
                } else {
                    // Skipping leaves the box, card and field exactly as the last composition drew
                    // them.
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}

/** Runs a composable call that returns a value with this composer. */
@Suppress("UNCHECKED_CAST")
private fun <T> Composer.value(content: @Composable () -> T) = (content as (Composer, Int) -> T)(this, 0)
