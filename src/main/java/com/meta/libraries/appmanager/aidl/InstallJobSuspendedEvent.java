/*
 * Describes a suspended install job by package name, job id and integer reason code. It is
 * delivered through the install-job-suspended callback and rebuilt through CREATOR.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.InstallJobSuspendedEventCreator;

import android.os.Parcel;
import android.os.Parcelable;

public final class InstallJobSuspendedEvent implements Parcelable {
    public static final Parcelable.Creator<InstallJobSuspendedEvent> CREATOR = new InstallJobSuspendedEventCreator();
    public String jobId;
    public String packageName;
    public int reasonCode;

    public InstallJobSuspendedEvent() {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The layout matches a completed-job result except that the last int is reasonCode. The
        // reader must keep the order packageName, jobId, reasonCode.
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeString(this.packageName);
        parcel.writeString(this.jobId);
        parcel.writeInt(this.reasonCode);
        CommonUtils.endHeader(parcel, beginHeader);
    }

    // The argument is unused.
    public InstallJobSuspendedEvent(int i) {}
}
