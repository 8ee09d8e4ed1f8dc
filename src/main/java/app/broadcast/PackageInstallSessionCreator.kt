/*
 * Rebuilds a PackageInstallSession from a parcel by reading its nine fields in the writer's order,
 * each gated by more(); a field whose check is false keeps the fresh object's value.
 */
package app.broadcast

import android.os.Parcel
import android.os.Parcelable
import com.meta.libraries.appmanager.aidl.PackageInfo
import com.meta.libraries.appmanager.aidl.PackageInstallSession

/** Reads a [PackageInstallSession] in the order its writeToParcel writes. */
class PackageInstallSessionCreator : Parcelable.Creator<PackageInstallSession> {
    override fun createFromParcel(parcel: Parcel): PackageInstallSession =
        CommonUtils.readSized(parcel, PackageInstallSession()) { more ->
            if (more()) packageName = parcel.readString()
            // packageInfo is read inline through PackageInfo.CREATOR, which can read a
            // PackageExtras in turn, before the byte counters come.
            if (more()) packageInfo = parcel.readTypedObject(PackageInfo.CREATOR)
            if (more()) bytesDownloaded = parcel.readLong()
            if (more()) bytesTotal = parcel.readLong()
            if (more()) startTime = parcel.readLong()
            if (more()) updateTime = parcel.readLong()
            if (more()) sessionId = parcel.readInt()
            if (more()) complete = parcel.readBoolean()
            if (more()) state = parcel.readInt()
        }

    override fun newArray(size: Int): Array<PackageInstallSession?> = arrayOfNulls(size)
}
