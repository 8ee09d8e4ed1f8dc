/*
 * Tracks one package install session: byte progress, start and update times, id, completion flag
 * and state, plus an optional nested PackageInfo. It is the argument of the install-status and
 * download-progress callbacks and an element of InstallerInfo's session array.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.PackageInstallSessionCreator;

import android.os.Parcel;
import android.os.Parcelable;

public final class PackageInstallSession implements Parcelable {
    public static final Parcelable.Creator<PackageInstallSession> CREATOR = new PackageInstallSessionCreator();
    public long bytesDownloaded = 0;
    public long bytesTotal = 0;
    public boolean complete = false;
    public PackageInfo packageInfo;
    public String packageName;
    public int sessionId;
    public long startTime = 0;
    public int state = 0;
    public long updateTime = 0;

    @Override
    public final int describeContents() {
        return CommonUtils.contentsFlags(this.packageInfo);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeString(this.packageName);
        // The nested PackageInfo is written second, right after packageName, so its whole body
        // comes before the progress fields on read. A null value is carried by a presence marker.
        parcel.writeTypedObject(this.packageInfo, i);
        parcel.writeLong(this.bytesDownloaded);
        parcel.writeLong(this.bytesTotal);
        parcel.writeLong(this.startTime);
        parcel.writeLong(this.updateTime);
        parcel.writeInt(this.sessionId);
        parcel.writeBoolean(this.complete);
        parcel.writeInt(this.state);
        CommonUtils.endHeader(parcel, beginHeader);
    }
}
