/*
 * Reads an InstallerInfo from a size-prefixed parcel block in the order flags, package infos,
 * install sessions. It returns early once the bytes read reach the declared length, so shorter
 * blocks leave later fields at their defaults. The finally block always moves the parcel to start
 * plus length, which skips any fields this reader does not read.
 */
package app.broadcast;

import android.os.Parcel;
import android.os.Parcelable;

import com.meta.libraries.appmanager.aidl.InstallerInfo;
import com.meta.libraries.appmanager.aidl.PackageInfoLite;
import com.meta.libraries.appmanager.aidl.PackageInstallSession;

public final class InstallerInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        InstallerInfo installerInfo = new InstallerInfo(0);
        int dataPosition = parcel.dataPosition();
        int readInt = parcel.readInt();
        try {
            if (readInt < 4) {
                throw CommonUtils.invalidSizeException();
            }
            if (CommonUtils.bytesRead(parcel, dataPosition) >= readInt) {
                return installerInfo;
            }
            // Each guard checks that start plus length fits in an int. For example, start
            // 2,147,483,600 with length 100 fails the guard and ends in the overflow exception.
            if (dataPosition <= Integer.MAX_VALUE - readInt) {
                installerInfo.flags = parcel.readInt();
                if (CommonUtils.bytesRead(parcel, dataPosition) >= readInt) {
                    return installerInfo;
                }
                if (dataPosition <= Integer.MAX_VALUE - readInt) {
                    // createTypedArray builds each element with the given CREATOR and yields null
                    // when the written count is negative.
                    installerInfo.packageInfos = (PackageInfoLite[]) parcel.createTypedArray(PackageInfoLite.CREATOR);
                    if (CommonUtils.bytesRead(parcel, dataPosition) >= readInt) {
                        return installerInfo;
                    }
                    if (dataPosition <= Integer.MAX_VALUE - readInt) {
                        installerInfo.sessions = (PackageInstallSession[]) parcel.createTypedArray(PackageInstallSession.CREATOR);
                        if (dataPosition <= Integer.MAX_VALUE - readInt) {
                            return installerInfo;
                        }
                    }
                }
            }
            throw CommonUtils.overflowException();
        } finally {
            if (dataPosition <= Integer.MAX_VALUE - readInt) {
                parcel.setDataPosition(dataPosition + readInt);
            } else {
                throw CommonUtils.overflowException();
            }
        }
    }

    @Override
    public final Object[] newArray(int i) {
        return new InstallerInfo[i];
    }
}
