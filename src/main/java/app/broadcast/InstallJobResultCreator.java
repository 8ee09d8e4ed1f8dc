/*
 * Reads an InstallJobResult from a size-prefixed parcel block. A leading int gives the block
 * length including itself, and then packageName, jobId and resultCode follow in that order. Fields
 * past the end of a shorter block keep the defaults set by the constructor.
 */
package app.broadcast;

import android.os.Parcel;
import android.os.Parcelable;

import com.meta.libraries.appmanager.aidl.InstallJobResult;

public final class InstallJobResultCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        InstallJobResult installJobResult = new InstallJobResult(0);
        int dataPosition = parcel.dataPosition();
        int readInt = parcel.readInt();
        try {
            // A length under 4 cannot even cover its own header. A negative length also fails the
            // check in finally, and the overflow exception thrown there replaces this one.
            if (readInt < 4) {
                throw CommonUtils.invalidSizeException();
            }
            if (CommonUtils.bytesRead(parcel, dataPosition) >= readInt) {
                return installJobResult;
            }
            if (dataPosition <= Integer.MAX_VALUE - readInt) {
                installJobResult.packageName = parcel.readString();
                if (CommonUtils.bytesRead(parcel, dataPosition) >= readInt) {
                    return installJobResult;
                }
                if (dataPosition <= Integer.MAX_VALUE - readInt) {
                    installJobResult.jobId = parcel.readString();
                    if (CommonUtils.bytesRead(parcel, dataPosition) >= readInt) {
                        return installJobResult;
                    }
                    if (dataPosition <= Integer.MAX_VALUE - readInt) {
                        installJobResult.resultCode = parcel.readInt();
                        if (dataPosition <= Integer.MAX_VALUE - readInt) {
                            return installJobResult;
                        }
                    }
                }
            }
            throw CommonUtils.overflowException();
        } finally {
            // The parcel is always moved to the block end so that unread trailing fields are
            // skipped. For example, a block starting at 100 with length 24 leaves the parcel at
            // 124.
            if (dataPosition <= Integer.MAX_VALUE - readInt) {
                parcel.setDataPosition(dataPosition + readInt);
            } else {
                throw CommonUtils.overflowException();
            }
        }
    }

    @Override
    public final Object[] newArray(int i) {
        return new InstallJobResult[i];
    }
}
