/*
 * A deprecated package snapshot used by the deprecated listener callbacks. It holds plain package
 * fields plus four nested records: AppSetting, PackageInstallSession, Q4bInfo and PackageExtras.
 * describeContents ORs the flags of all four nested records.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.PackageInfoLiteCreator;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public final class PackageInfoLite implements Parcelable {
    public static final Parcelable.Creator<PackageInfoLite> CREATOR = new PackageInfoLiteCreator();
    public AppSetting appSetting;
    public int flags;
    public PackageExtras extras;
    public PackageInstallSession installSession;
    public int installLocation = 0;
    public String label;
    public boolean enabled = false;
    public long installTime = 0;
    public Q4bInfo q4bInfo;
    public String packageName;
    public String sourceDir;
    public int userId;
    public long updateTime = 0;
    public String versionName;

    @Override
    public final int describeContents() {
        return CommonUtils.contentsFlags(this.appSetting) | CommonUtils.contentsFlags(this.installSession) | CommonUtils.contentsFlags(this.q4bInfo) | CommonUtils.contentsFlags(this.extras);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeString(this.packageName);
        parcel.writeString(this.versionName);
        parcel.writeString(this.sourceDir);
        parcel.writeString(this.label);
        parcel.writeLong(this.installTime);
        parcel.writeLong(this.updateTime);
        parcel.writeBoolean(this.enabled);
        // installLocation sits where PackageInfo has versionCode, and userId follows appSetting
        // instead of preceding it, so the two layouts are not interchangeable on read.
        parcel.writeInt(this.installLocation);
        parcel.writeInt(this.flags);
        parcel.writeTypedObject(this.appSetting, i);
        parcel.writeInt(this.userId);
        // installSession may itself carry a PackageInfo, so one snapshot can write a nested
        // package record two levels down.
        parcel.writeTypedObject(this.installSession, i);
        parcel.writeTypedObject(this.q4bInfo, i);
        parcel.writeTypedObject(this.extras, i);
        CommonUtils.endHeader(parcel, beginHeader);
    }
}
