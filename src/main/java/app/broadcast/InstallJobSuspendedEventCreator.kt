/*
 * Rebuilds an InstallJobSuspendedEvent from a parcel by reading package name, job id and reason
 * code in the writer's order, since a parcel is read sequentially; a field whose more() check is
 * false keeps the fresh object's value.
 */
package app.broadcast

import android.os.Parcel
import android.os.Parcelable
import com.meta.libraries.appmanager.aidl.InstallJobSuspendedEvent

/** Reads a [InstallJobSuspendedEvent] in the order its writeToParcel writes. */
class InstallJobSuspendedEventCreator : Parcelable.Creator<InstallJobSuspendedEvent> {
    override fun createFromParcel(parcel: Parcel): InstallJobSuspendedEvent =
        CommonUtils.readSized(parcel, InstallJobSuspendedEvent()) { more ->
            if (more()) packageName = parcel.readString()
            if (more()) jobId = parcel.readString()
            if (more()) reasonCode = parcel.readInt()
        }

    override fun newArray(size: Int): Array<InstallJobSuspendedEvent?> = arrayOfNulls(size)
}
