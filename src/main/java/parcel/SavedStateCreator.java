/*
 * Rebuilds saved view state from a Parcel for the kind given at construction. Only kind 6 is
 * handled, producing ButtonSavedState; reading any other kind throws.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.button.ButtonSavedState;

/** The creator of saved view states, one class for several: kind 6 is ButtonSavedState. */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
  private final int kind;

  public SavedStateCreator(int kind) {
    this.kind = kind;
  }

  @Override
  public Object createFromParcel(Parcel in, ClassLoader loader) {
    if (kind == 6) return new ButtonSavedState(in, loader);
    throw new IllegalArgumentException("no saved state of kind " + kind);
  }

  @Override
  public Object createFromParcel(Parcel in) {
    // Hands a null class loader to the two-argument form.
    return createFromParcel(in, null);
  }

  @Override
  public Object[] newArray(int size) {
    // Any other kind gets a plain Object array.
    return kind == 6 ? new ButtonSavedState[size] : new Object[size];
  }
}
