/*
 * Rebuilds an InstallQueueItem from a parcel by reading package name and then label in the
 * writer's order; a field whose more() check is false keeps the fresh object's value.
 */
package app.broadcast

import android.os.Parcel
import android.os.Parcelable
import com.meta.libraries.appmanager.aidl.InstallQueueItem

/** Reads a [InstallQueueItem] in the order its writeToParcel writes. */
class InstallQueueItemCreator : Parcelable.Creator<InstallQueueItem> {
    override fun createFromParcel(parcel: Parcel): InstallQueueItem =
        CommonUtils.readSized(parcel, InstallQueueItem()) { more ->
            if (more()) packageName = parcel.readString()
            if (more()) label = parcel.readString()
        }

    override fun newArray(size: Int): Array<InstallQueueItem?> = arrayOfNulls(size)
}
