/*
 * Checks the app's MaterialButtonHelper and ButtonSavedState on a real MaterialButton under
 * Robolectric. The helper test sets the stroke options, calls updateInsets, and then inspects the
 * drawable tree installed as the button background. That tree is a RippleDrawable whose first
 * layer is an InsetDrawable wrapping a LayerDrawable, with the stroke shape first and the fill
 * shape second. The parcel test writes two saved states one after the other into a single Parcel
 * and reads them back in the same order.
 */
package app

import android.graphics.Rect
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.os.Parcel
import android.view.ContextThemeWrapper
import androidx.customview.view.AbsSavedState
import androidx.test.core.app.ApplicationProvider
import app.button.ButtonSavedState
import app.button.MaterialButtonHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.shape.ShapeAppearanceModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MaterialButtonTest {
    @Test fun theHelperLayersStrokeUnderFillInTheInsetsAndShiftsThePadding() {
        // The dark Material theme sets colorSurface (attr 0x7f030111) to #121212.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), com.google.android.material.R.style.Theme_MaterialComponents)
        val button = MaterialButton(context).apply { setPaddingRelative(0, 10, 0, 10) }
        val helper = MaterialButtonHelper(button, ShapeAppearanceModel.builder().setAllCornerSizes(8f).build())
        helper.hasStroke = true
        helper.strokeWidth = 3
        helper.updateInsets(6, 4)
        // updateInsets adds the insets to the existing padding: top 10 + 6 = 16 and bottom 10 + 4
        // = 14.
        assertEquals(16 to 14, button.paddingTop to button.paddingBottom)

        val ripple = button.background as RippleDrawable
        val inset = ripple.getDrawable(0) as InsetDrawable
        // The same insets of 6 and 4 reappear as the InsetDrawable's padding, so the background is
        // drawn inside them.
        assertEquals(6 to 4, Rect().also { inset.getPadding(it) }.let { it.top to it.bottom })
        val layers = inset.drawable as LayerDrawable
        // Passing true selects the stroke shape drawable.
        val stroke = helper.getShapeDrawable(true)!!
        // assertSame shows that the layer holds the helper's own drawable objects, so later
        // changes to the helper's shapes reach the background.
        assertSame(stroke, layers.getDrawable(0))
        assertSame(helper.getShapeDrawable(false), layers.getDrawable(1))
        // The ripple mask uses the same shape appearance as the mask shape, so the ripple is
        // clipped to the button's corners.
        assertSame(helper.maskShape.shapeAppearanceModel, helper.rippleMask.shapeAppearanceModel)
        // The stroke width set on the helper, 3, is passed to the stroke drawable as a float.
        assertEquals(3f, stroke.strokeWidth)
        assertEquals(0xFF121212.toInt(), stroke.strokeColor!!.defaultColor)
    }

    @Test fun theSavedStateRoundTripsThroughAParcel() {
        val parcel = Parcel.obtain()
        ButtonSavedState(AbsSavedState.EMPTY_STATE).apply { checked = true }.writeToParcel(parcel, 0)
        ButtonSavedState(AbsSavedState.EMPTY_STATE).writeToParcel(parcel, 0)
        // Rewinding to the start lets the reads take the two states in the order they were
        // written.
        parcel.setDataPosition(0)
        assertTrue(ButtonSavedState.CREATOR.createFromParcel(parcel).checked)
        // The second state was written with checked left at its default, so it reads back as
        // unchecked.
        assertFalse(ButtonSavedState.CREATOR.createFromParcel(parcel).checked)
        parcel.recycle()
    }
}
