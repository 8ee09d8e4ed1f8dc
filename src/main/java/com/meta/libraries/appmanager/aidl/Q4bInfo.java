/*
 * Holds an integer code, a name and an active flag. It has no nested records, so its content flags
 * are always 0.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.Q4bInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public final class Q4bInfo implements Parcelable {
    public static final Parcelable.Creator<Q4bInfo> CREATOR = new Q4bInfoCreator();
    public boolean active = false;
    public int code;
    public String name;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeInt(this.code);
        parcel.writeString(this.name);
        // The write order is code, name, active, with the boolean as the last value before the
        // header ends.
        parcel.writeBoolean(this.active);
        CommonUtils.endHeader(parcel, beginHeader);
    }
}
