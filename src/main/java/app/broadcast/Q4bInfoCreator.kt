/*
 * Reads each field only when the more callback allows it, so a block that stops early leaves the
 * later fields as Q4bInfo() set them.
 */
package app.broadcast

import android.os.Parcel
import android.os.Parcelable
import com.meta.libraries.appmanager.aidl.Q4bInfo

/** Reads a [Q4bInfo] in the order its writeToParcel writes. */
class Q4bInfoCreator : Parcelable.Creator<Q4bInfo> {
    override fun createFromParcel(parcel: Parcel): Q4bInfo =
        CommonUtils.readSized(parcel, Q4bInfo()) { more ->
            if (more()) code = parcel.readInt()
            // The int, string, boolean order must match the writer's, or every later field is
            // misread.
            if (more()) name = parcel.readString()
            if (more()) active = parcel.readBoolean()
        }

    override fun newArray(size: Int): Array<Q4bInfo?> = arrayOfNulls(size)
}
