/*
 * Reads a Shortcut field by field, stopping wherever the more callback signals the end of the
 * block, so later fields keep the values Shortcut() gave them.
 */
package app.broadcast

import android.os.Parcel
import android.os.Parcelable
import com.meta.libraries.appmanager.aidl.Shortcut
import com.meta.libraries.appmanager.aidl.ShortcutLaunchData

/** Reads a [Shortcut] in the order its writeToParcel writes. */
class ShortcutCreator : Parcelable.Creator<Shortcut> {
    override fun createFromParcel(parcel: Parcel): Shortcut =
        CommonUtils.readSized(parcel, Shortcut()) { more ->
            if (more()) iconUrl = parcel.readString()
            if (more()) shortLabel = parcel.readString()
            if (more()) intentAction = parcel.readString()
            if (more()) longLabel = parcel.readString()
            // readTypedObject first reads a presence marker, so launch data written as null is
            // read back as null.
            if (more()) shortcutLaunchData = parcel.readTypedObject(ShortcutLaunchData.CREATOR)
            // id is read last. It must stay in the same position as in the writer, after the
            // launch data.
            if (more()) id = parcel.readLong()
        }

    override fun newArray(size: Int): Array<Shortcut?> = arrayOfNulls(size)
}
