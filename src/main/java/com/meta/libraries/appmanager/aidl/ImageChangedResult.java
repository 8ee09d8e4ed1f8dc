/*
 * Carries an image change result (revision, status and image key) that is sent with the
 * image-changed callback and rebuilt through CREATOR.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.ImageChangedResultCreator;

import android.os.Parcel;
import android.os.Parcelable;

public final class ImageChangedResult implements Parcelable {
    public static final Parcelable.Creator<ImageChangedResult> CREATOR = new ImageChangedResultCreator();
    public String imageKey;
    public int revision;
    public int status;

    public ImageChangedResult() {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Fields are written between beginHeader and endHeader, and endHeader takes beginHeader's
        // return value. The reader must take revision, status and imageKey in this order.
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeInt(this.revision);
        parcel.writeInt(this.status);
        parcel.writeString(this.imageKey);
        CommonUtils.endHeader(parcel, beginHeader);
    }

    // The argument is unused.
    public ImageChangedResult(int i) {}
}
