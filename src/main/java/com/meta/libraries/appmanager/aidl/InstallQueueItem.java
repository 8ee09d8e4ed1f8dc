/*
 * Holds a package name and a label and writes them, in that order, into a Parcel between the
 * header calls. CREATOR rebuilds the object on the receiving side.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.InstallQueueItemCreator;

import android.os.Parcel;
import android.os.Parcelable;

public final class InstallQueueItem implements Parcelable {
    public static final Parcelable.Creator<InstallQueueItem> CREATOR = new InstallQueueItemCreator();
    public String label;
    public String packageName;

    public InstallQueueItem() {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Both values are plain strings, so swapping these two writes would silently exchange them
        // on read.
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeString(this.packageName);
        parcel.writeString(this.label);
        CommonUtils.endHeader(parcel, beginHeader);
    }

    // The argument is unused.
    public InstallQueueItem(int i) {}
}
