package shape;

import android.content.res.ColorStateList;

/** The stroke of a {@link MaterialShapeDrawable}: {@link #cornerSize} is its width, {@link #fillColor} its colour. */
public final class MaterialShapeDrawableState {
  public float cornerSize;
  public ColorStateList fillColor;
}
