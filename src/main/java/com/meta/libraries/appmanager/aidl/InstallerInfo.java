/*
 * Groups installer flags with arrays of package records and install sessions, delivered through
 * the installer-info-changed callback. describeContents combines the flags of every element of
 * both arrays.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.InstallerInfoCreator;

import android.os.Parcel;
import android.os.Parcelable;

public final class InstallerInfo implements Parcelable {
    public static final Parcelable.Creator<InstallerInfo> CREATOR = new InstallerInfoCreator();
    public int flags;
    @Deprecated
    public PackageInfoLite[] packageInfos;
    public PackageInstallSession[] sessions;

    public InstallerInfo() {}

    @Override
    public final int describeContents() {
        return collectContentsFlags(this.packageInfos) | collectContentsFlags(this.sessions);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeInt(this.flags);
        parcel.writeTypedArray(this.packageInfos, i);
        parcel.writeTypedArray(this.sessions, i);
        CommonUtils.endHeader(parcel, beginHeader);
    }

    /**
     * Walks arrays recursively and ORs together the describeContents result of each Parcelable.
     * Null, and anything that is neither an array nor a Parcelable, counts as 0. Example: with
     * packageInfos null and sessions holding two entries that report 0 and 1, the result is 0 | 1
     * = 1.
     */
    private int collectContentsFlags(Object obj) {
        if (obj != null) {
            if (obj instanceof Object[]) {
                int i = 0;
                for (Object obj2 : (Object[]) obj) {
                    i |= collectContentsFlags(obj2);
                }
                return i;
            } else if (obj instanceof Parcelable) {
                return ((Parcelable) obj).describeContents();
            }
        }
        return 0;
    }

    // The argument is unused.
    public InstallerInfo(int i) {}
}
