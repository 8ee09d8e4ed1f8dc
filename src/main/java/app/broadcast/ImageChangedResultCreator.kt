/*
 * Rebuilds an ImageChangedResult from a parcel by reading revision, status and image key in the
 * writer's order; a field whose more() check is false keeps the value the fresh object starts
 * with.
 */
package app.broadcast

import android.os.Parcel
import android.os.Parcelable
import com.meta.libraries.appmanager.aidl.ImageChangedResult

/** Reads a [ImageChangedResult] in the order its writeToParcel writes. */
class ImageChangedResultCreator : Parcelable.Creator<ImageChangedResult> {
    override fun createFromParcel(parcel: Parcel): ImageChangedResult =
        CommonUtils.readSized(parcel, ImageChangedResult()) { more ->
            if (more()) revision = parcel.readInt()
            if (more()) status = parcel.readInt()
            if (more()) imageKey = parcel.readString()
        }

    override fun newArray(size: Int): Array<ImageChangedResult?> = arrayOfNulls(size)
}
