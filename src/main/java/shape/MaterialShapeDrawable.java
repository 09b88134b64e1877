package shape;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.google.android.material.shape.ShapeAppearanceModel;

/**
 * Material Components' MaterialShapeDrawable as MaterialButtonHelper uses it: its stroke kept in a reachable
 * {@link #drawableState} (the library's own state is private), applied when the drawable is invalidated (width) and
 * when its state changes (colour), as the library's setStroke does.
 */
public class MaterialShapeDrawable extends com.google.android.material.shape.MaterialShapeDrawable {
  public final shape.MaterialShapeDrawableState drawableState = new shape.MaterialShapeDrawableState();

  public MaterialShapeDrawable(ShapeAppearanceModel shapeAppearanceModel) {
    super(shapeAppearanceModel);
  }

  private MaterialShapeDrawable(
      com.google.android.material.shape.MaterialShapeDrawable.MaterialShapeDrawableState state,
      shape.MaterialShapeDrawableState stroke) {
    super(state);
    drawableState.strokeWidth = stroke.strokeWidth;
    drawableState.strokeColor = stroke.strokeColor;
  }

  /** Copies (a LayerDrawable makes them when it is mutated, e.g. to be tinted) stay of this class, with the stroke. */
  @Override
  public ConstantState getConstantState() {
    ConstantState state = super.getConstantState();
    return new ConstantState() {
      @Override
      public Drawable newDrawable() {
        return new MaterialShapeDrawable(
            (com.google.android.material.shape.MaterialShapeDrawable.MaterialShapeDrawableState) state, drawableState);
      }

      @Override
      public int getChangingConfigurations() {
        return state.getChangingConfigurations();
      }
    };
  }

  @Override
  public void invalidateSelf() {
    if (drawableState != null && getStrokeWidth() != drawableState.strokeWidth) setStrokeWidth(drawableState.strokeWidth);
    super.invalidateSelf();
  }

  @Override
  public boolean onStateChange(int[] state) {
    ColorStateList stroke = drawableState == null ? null : drawableState.strokeColor;
    if (stroke != null && stroke != getStrokeColor()) setStrokeColor(stroke);
    return super.onStateChange(state);
  }
}
