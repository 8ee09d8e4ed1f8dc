/*
 * Reports a finished install job as a package name, a job id and an integer result code. It is the
 * argument of the install-job-completed callback and is rebuilt through CREATOR.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.InstallJobResultCreator;

import android.os.Parcel;
import android.os.Parcelable;

public final class InstallJobResult implements Parcelable {
    public static final Parcelable.Creator<InstallJobResult> CREATOR = new InstallJobResultCreator();
    public String jobId;
    public String packageName;
    public int resultCode;

    public InstallJobResult() {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The write order is packageName, jobId, resultCode, and CREATOR must read the same
        // sequence.
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeString(this.packageName);
        parcel.writeString(this.jobId);
        parcel.writeInt(this.resultCode);
        CommonUtils.endHeader(parcel, beginHeader);
    }

    // The argument is unused.
    public InstallJobResult(int i) {}
}
