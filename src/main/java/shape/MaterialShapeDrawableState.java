package shape;

import android.content.res.ColorStateList;

/** The stroke of a {@link MaterialShapeDrawable}. */
public final class MaterialShapeDrawableState {
  public float strokeWidth;
  public ColorStateList strokeColor;
}
