/*
 * Rebuilds a PackageInfo from a parcel by reading its twelve fields in the exact order the writer
 * emits them. A field is read only when more() returns true; otherwise it keeps the fresh object's
 * value. Moving a line would misread every field after it.
 */
package app.broadcast

import android.os.Parcel
import android.os.Parcelable
import com.meta.libraries.appmanager.aidl.AppSetting
import com.meta.libraries.appmanager.aidl.PackageExtras
import com.meta.libraries.appmanager.aidl.PackageInfo

/** Reads a [PackageInfo] in the order its writeToParcel writes. */
class PackageInfoCreator : Parcelable.Creator<PackageInfo> {
    override fun createFromParcel(parcel: Parcel): PackageInfo =
        CommonUtils.readSized(parcel, PackageInfo()) { more ->
            if (more()) packageName = parcel.readString()
            if (more()) versionName = parcel.readString()
            if (more()) sourceDir = parcel.readString()
            if (more()) label = parcel.readString()
            if (more()) installTime = parcel.readLong()
            if (more()) updateTime = parcel.readLong()
            if (more()) enabled = parcel.readBoolean()
            if (more()) versionCode = parcel.readInt()
            if (more()) flags = parcel.readInt()
            if (more()) userId = parcel.readInt()
            if (more()) appSetting = parcel.readTypedObject(AppSetting.CREATOR)
            // extras is decoded by PackageExtras.CREATOR, so the whole nested record sits inline
            // at this position; a null one is only a zero marker.
            if (more()) extras = parcel.readTypedObject(PackageExtras.CREATOR)
        }

    override fun newArray(size: Int): Array<PackageInfo?> = arrayOfNulls(size)
}
