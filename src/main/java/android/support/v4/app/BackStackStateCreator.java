/*
 * Rebuilds BackStackState objects from a Parcel and allocates typed arrays of them, which the
 * Parcelable machinery needs when unmarshalling.
 */
package android.support.v4.app;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.BackStackState;

public final class BackStackStateCreator implements Parcelable.Creator<BackStackState> {
    @Override
    public BackStackState createFromParcel(Parcel in) {
        return new BackStackState(in);
    }

    @Override
    public BackStackState[] newArray(int size) {
        return new BackStackState[size];
    }
}
