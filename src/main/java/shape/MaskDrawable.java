package shape;

import com.google.android.material.shape.Shapeable;

/** The ripple's mask layer, whose shape follows the button's. */
public interface MaskDrawable extends Shapeable {
}
