/*
 * Rebuilds a Page from a parcel by reading the page number, title and item list in the writer's
 * order; a field whose more() check is false keeps the fresh object's value.
 */
package app.broadcast

import android.os.Parcel
import android.os.Parcelable
import com.meta.libraries.appmanager.aidl.Page

/** Reads a [Page] in the order its writeToParcel writes. */
class PageCreator : Parcelable.Creator<Page> {
    override fun createFromParcel(parcel: Parcel): Page =
        CommonUtils.readSized(parcel, Page()) { more ->
            if (more()) pageNumber = parcel.readInt()
            if (more()) title = parcel.readString()
            if (more()) items = parcel.createStringArrayList()
        }

    override fun newArray(size: Int): Array<Page?> = arrayOfNulls(size)
}
