/*
 * Carries a start time and an end time, written as three longs into a Parcel between the header
 * calls.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;

import android.os.Parcel;
import android.os.Parcelable;

public final class PackageInfoArg implements Parcelable {
    public long endTime = 0;
    public long startTime = 0;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeLong(this.startTime);
        // The middle slot is always written as 0, whatever the object holds.
        parcel.writeLong(0);
        parcel.writeLong(this.endTime);
        CommonUtils.endHeader(parcel, beginHeader);
    }
}
