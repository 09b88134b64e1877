/*
 * Builds and keeps a MaterialButton's background: a RippleDrawable whose content is an
 * InsetDrawable around a two-layer LayerDrawable (a stroke layer under a fill layer) and whose
 * mask is a white shape drawable. The public fields hold the inputs. updateBackground turns them
 * into a new drawable tree and sets it on the button. setShapeAppearance, refreshColors and the
 * getters reach into the current tree by fixed layer indexes. Until updateBackground has run, the
 * getters return null, setShapeAppearance only stores its field and refreshColors changes nothing.
 */
package app.button;

import shape.MaterialShapeDrawable;
import shape.MaterialShapeDrawableState;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.shape.Shapeable;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;

import com.google.android.material.button.MaterialButton;

import java.util.WeakHashMap;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.ripple.RippleUtils;

/** A class used to control the shape and appearance of {@link MaterialButton}. */
public final class MaterialButtonHelper {

  /**
   * Button whose background is replaced and whose padding, context and drawable state are read.
   */
  public final MaterialButton materialButton;

  /**
   * Shape given to the fill, stroke and mask drawables each time they are built, and pushed into
   * the live ones by setShapeAppearance.
   */
  public ShapeAppearanceModel shapeAppearance;
  /**
   * Insets of the stroke and fill layers inside the ripple, used only when updateBackground builds
   * a new InsetDrawable; updateInsets writes the top and bottom ones.
   */
  public int insetLeft;
  public int insetTop;
  public int insetRight;
  public int insetBottom;
  /**
   * Stroke width written into both the fill and the stroke layer by updateBackground and
   * refreshColors.
   */
  public int strokeWidth;
  public int cornerRadius;

  /**
   * The tint mode is applied only when non-null, so null keeps the drawable's default mode, while
   * the tint list is always set on the fill layer.
   */
  public PorterDuff.Mode backgroundTintMode;
  public ColorStateList backgroundTint;
  public ColorStateList rippleColor;
  /**
   * Stroke colour of the fill layer, compared by reference before it is applied.
   */
  public ColorStateList strokeColor;

  /**
   * Picks the stroke layer's colour: the theme's colorSurface when true, transparent when false.
   */
  public boolean hasStroke;
  public MaterialShapeDrawable maskShape;
  /**
   * Current background tree, null until updateBackground runs; every getter depends on its layer
   * layout.
   */
  public RippleDrawable rippleDrawable;

  /**
   * While true, updateInsets stores the new insets and shifts the padding but does not rebuild the
   * background.
   */
  public boolean isBackgroundUpdating;
  public boolean isInsetSet;
  public boolean isCheckable;
  public boolean isEnabledState;

  /**
   * Set on the fill layer right after each rebuild.
   */
  public int elevation;

  public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearance) {
    this.isBackgroundUpdating = false;
    this.hasStroke = false;
    this.isCheckable = false;
    this.isEnabledState = true;
    this.materialButton = materialButton;
    this.shapeAppearance = shapeAppearance;
  }

  /**
   * updateBackground passes content and mask to the RippleDrawable, so the mask sits at layer 1.
   * Index 2 is read only when more than two layers exist. With fewer than two layers, or no ripple
   * yet, the result is null.
   */
  public final Shapeable getRippleMask() {
    if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 1) {
      if (rippleDrawable.getNumberOfLayers() > 2) {
        return (Shapeable) rippleDrawable.getDrawable(2);
      } else {
        return (Shapeable) rippleDrawable.getDrawable(1);
      }
    }
    return null;
  }

  /**
   * Unwraps ripple layer 0 (the InsetDrawable) to its inner LayerDrawable and returns the stroke
   * layer at index 0 or the fill layer at index 1; the casts assume the tree built by
   * updateBackground.
   */
  public final MaterialShapeDrawable getShapeDrawable(boolean stroke) {
    if (rippleDrawable != null && rippleDrawable.getNumberOfLayers() > 0) {
      LayerDrawable layers = (LayerDrawable) (((InsetDrawable) rippleDrawable.getDrawable(0))
          .getDrawable());
      return (MaterialShapeDrawable) layers.getDrawable(stroke ? 0 : 1);
    }
    return null;
  }

  /**
   * Updates the live fill, stroke and mask drawables in place, so the shape changes without a
   * rebuild; each missing drawable is skipped.
   */
  public final void setShapeAppearance(ShapeAppearanceModel shapeAppearance) {
    this.shapeAppearance = shapeAppearance;
    MaterialShapeDrawable shapeDrawable = getShapeDrawable(false);
    if (shapeDrawable != null) {
      shapeDrawable.setShapeAppearanceModel(shapeAppearance);
    }
    MaterialShapeDrawable strokeShapeDrawable = getShapeDrawable(true);
    if (strokeShapeDrawable != null) {
      strokeShapeDrawable.setShapeAppearanceModel(shapeAppearance);
    }
    Shapeable maskDrawable = getRippleMask();
    if (maskDrawable != null) {
      maskDrawable.setShapeAppearanceModel(shapeAppearance);
    }
  }

  /**
   * The first argument becomes the top inset and the second the bottom inset. Padding is read
   * before any rebuild, then shifted by each inset's change so the content keeps its place: top
   * padding 10 with the top inset going from 4 to 6 becomes 12.
   */
  public final void updateInsets(int verticalInset, int horizontalInset) {
    int paddingStart = materialButton.getPaddingStart();
    int paddingTop = materialButton.getPaddingTop();
    int paddingEnd = materialButton.getPaddingEnd();
    int paddingBottom = materialButton.getPaddingBottom();
    int previousTopInset = insetTop;
    int previousBottomInset = insetBottom;
    insetBottom = horizontalInset;
    insetTop = verticalInset;
    if (!isBackgroundUpdating) {
      updateBackground();
    }
    materialButton.setPaddingRelative(
        paddingStart,
        paddingTop + verticalInset - previousTopInset,
        paddingEnd,
        paddingBottom + horizontalInset - previousBottomInset);
  }

  /**
   * Each call replaces every drawable, maskShape included, so references taken from an earlier
   * tree no longer affect the button.
   */
  public final void updateBackground() {
    // Background with material background color
    MaterialShapeDrawable materialShapeDrawable = new MaterialShapeDrawable(shapeAppearance);
    materialShapeDrawable.initializeElevationOverlay(materialButton.getContext());
    DrawableCompat.setTintList(materialShapeDrawable, backgroundTint);
    if (backgroundTintMode != null) {
      DrawableCompat.setTintMode(materialShapeDrawable, backgroundTintMode);
    }
    // The stroke width is written straight into the drawable state, so invalidateSelf is needed
    // for a redraw.
    materialShapeDrawable.drawableState.strokeWidth = strokeWidth;
    materialShapeDrawable.invalidateSelf();
    MaterialShapeDrawableState state = materialShapeDrawable.drawableState;
    // Only a different list reference triggers onStateChange, which resolves the new colours
    // against the current state.
    if (state.strokeColor != strokeColor) {
      state.strokeColor = strokeColor;
      materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
    }
    // Stroke
    MaterialShapeDrawable strokeDrawable = new MaterialShapeDrawable(shapeAppearance);
    // With a transparent fill, only this layer's outline can show under the fill layer.
    strokeDrawable.setTint(Color.TRANSPARENT);
    int surfaceStrokeColor = Color.TRANSPARENT;
    // Without a stroke, the colour stays transparent.
    if (hasStroke) {
      surfaceStrokeColor = MaterialColors.getColor(materialButton, R.attr.colorSurface);
    }
    strokeDrawable.drawableState.strokeWidth = strokeWidth;
    strokeDrawable.invalidateSelf();
    ColorStateList strokeColorList = ColorStateList.valueOf(surfaceStrokeColor);
    MaterialShapeDrawableState strokeState = strokeDrawable.drawableState;
    if (strokeState.strokeColor != strokeColorList) {
      strokeState.strokeColor = strokeColorList;
      strokeDrawable.onStateChange(strokeDrawable.getState());
    }

    // Ripple
    maskShape = new MaterialShapeDrawable(shapeAppearance);
    // A fully opaque tint, so the ripple covers the whole mask shape.
    DrawableCompat.setTint(maskShape, Color.WHITE);
    ColorStateList ripple = RippleUtils.sanitizeRippleDrawableColor(rippleColor);

    // Index 0 (stroke) is drawn below index 1 (fill); getShapeDrawable relies on this order.
    LayerDrawable layers = new LayerDrawable(new Drawable[] {strokeDrawable, materialShapeDrawable});
    InsetDrawable insetDrawable =
        new InsetDrawable(
            layers,
            insetLeft,
            insetTop,
            insetRight,
            insetBottom);
    // Only the content is inset; the mask is passed unwrapped.
    rippleDrawable = new RippleDrawable(ripple, insetDrawable, maskShape);
    materialButton.setBackground(rippleDrawable);
    // Looked up from the new tree so that elevation and the button's current drawable state reach
    // the layer that was just attached.
    MaterialShapeDrawable background = getShapeDrawable(false);
    if (background != null) {
      background.setElevation(elevation);
      background.setState(materialButton.getDrawableState());
    }
  }
  
  /**
   * This refreshes stroke width and colours without building a new background. The stroke is
   * touched only when the fill layer exists.
   */
  public final void refreshColors() {
    MaterialShapeDrawable materialShapeDrawable = getShapeDrawable(false);
    MaterialShapeDrawable strokeShapeDrawable = getShapeDrawable(true);

    if (materialShapeDrawable != null) {
      materialShapeDrawable.drawableState.strokeWidth = strokeWidth;
      materialShapeDrawable.invalidateSelf();
      MaterialShapeDrawableState state = materialShapeDrawable.drawableState;
      if (state.strokeColor != strokeColor) {
        state.strokeColor = strokeColor;
        materialShapeDrawable.onStateChange(materialShapeDrawable.getState());
      }

      if (strokeShapeDrawable != null) {
        // Same colour choice as updateBackground, so a refresh matches a full rebuild.
        int surfaceStrokeColor = hasStroke ? MaterialColors.getColor(materialButton, R.attr.colorSurface) : Color.TRANSPARENT;
        strokeShapeDrawable.drawableState.strokeWidth = strokeWidth;
        strokeShapeDrawable.invalidateSelf();
        ColorStateList strokeColorList = ColorStateList.valueOf(surfaceStrokeColor);
        MaterialShapeDrawableState strokeState = strokeShapeDrawable.drawableState;
        if (strokeState.strokeColor != strokeColorList) {
          strokeState.strokeColor = strokeColorList;
          strokeShapeDrawable.onStateChange(strokeShapeDrawable.getState());
        }
      }
    }
  }
}
