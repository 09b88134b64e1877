/*
 * Saved view state for a checkable button: the parent state goes into the parcel first, followed
 * by the checked flag as an int.
 */
package app.button;

import parcel.SavedStateCreator;

import androidx.customview.view.AbsSavedState;

import android.os.Parcel;
import android.os.Parcelable;

public final class ButtonSavedState extends AbsSavedState {

  public static final Parcelable.Creator<ButtonSavedState> CREATOR =
      new SavedStateCreator(6);
  public boolean checked;

  public ButtonSavedState(Parcelable superState) {
    super(superState);
  }

  public ButtonSavedState(Parcel in, ClassLoader loader) {
    super(in, loader);
    // Stored as 1 or 0 after the parent state, so this read has to stay in the same order as the
    // write in writeToParcel.
    checked = in.readInt() == 1;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    out.writeInt(checked ? 1 : 0);
  }
}
