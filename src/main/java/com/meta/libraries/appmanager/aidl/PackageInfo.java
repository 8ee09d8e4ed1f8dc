/*
 * Describes one installed package for the update-availability callback: names, paths, times,
 * version, flags and user id, followed by two nested records, AppSetting and PackageExtras,
 * written after the plain fields.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.PackageInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public final class PackageInfo implements Parcelable {
    public static final Parcelable.Creator<PackageInfo> CREATOR = new PackageInfoCreator();
    public AppSetting appSetting;
    public int flags;
    public PackageExtras extras;
    public String label;
    public boolean enabled = false;
    public long installTime = 0;
    public long updateTime = 0;
    public String packageName;
    public String sourceDir;
    public int userId;
    public int versionCode;
    public String versionName;

    @Override
    public final int describeContents() {
        // ORs the content flags of both nested records, so flags reported by either one reach this
        // record's own result.
        return CommonUtils.contentsFlags(this.appSetting) | CommonUtils.contentsFlags(this.extras);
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
        parcel.writeInt(this.versionCode);
        parcel.writeInt(this.flags);
        parcel.writeInt(this.userId);
        // Nested records are written with a presence marker, so either one may be null.
        parcel.writeTypedObject(this.appSetting, i);
        parcel.writeTypedObject(this.extras, i);
        CommonUtils.endHeader(parcel, beginHeader);
    }
}
