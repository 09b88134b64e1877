/*
 * Groups the four corner treatments of one shape into a value with final fields, and holds a
 * shared absolute corner size of zero.
 */
package app.button;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.CornerTreatment;

/**
 * Holds the corner treatments of a shape.
 */
public final class ShapeCorners {
  public final CornerTreatment topLeft, bottomLeft, bottomRight, topRight;
  public static final CornerSize zeroCorner = new AbsoluteCornerSize(0.0F);

  /** Creates an instance with the given corners. */
  public ShapeCorners(
      CornerTreatment topLeftCorner,
      CornerTreatment topRightCorner,
      CornerTreatment bottomLeftCorner,
      CornerTreatment bottomRightCorner) {
    // Parameter order (top-left, top-right, bottom-left, bottom-right) differs from the field
    // order, but each field is assigned by name.
    this.topLeft = topLeftCorner;
    this.bottomLeft = bottomLeftCorner;
    this.bottomRight = bottomRightCorner;
    this.topRight = topRightCorner;
  }
}
