/*
 * Saved-state holder that adds one checked flag after the base class's data, written as int 1 or 0
 * and read back as true only for 1.
 */
package app.button;

import parcel.IndexedCreator;
import state.SavedStateBase;

import android.os.Parcel;
import android.os.Parcelable;

public final class ButtonSavedState extends SavedStateBase
{
    public static final Parcelable.Creator<ButtonSavedState> CREATOR = new IndexedCreator(4);
    public boolean checked;

    public ButtonSavedState(Parcelable parcelable)
    {
        super(parcelable);
    }

    public ButtonSavedState(Parcel parcel, ClassLoader classLoader)
    {
        super(parcel, classLoader);

        if (classLoader == null)
            ButtonSavedState.class.getClassLoader();
        // Must stay in step with writeToParcel: the flag is read right after the base class's
        // fields, in the same order it is written there.
        checked = parcel.readInt() == 1;
    }

    @Override // SavedStateBase
    public final void writeToParcel(Parcel parcel, int i)
    {
        super.writeToParcel(parcel, i);
        parcel.writeInt(checked ? 1 : 0);
    }
}
