/*
 * Rebuilds a PackageInfoLite from a parcel in the writer's order and gates each of its fourteen
 * reads on more(). Its field order differs from PackageInfo's, so each reader must follow its own
 * writer, and a field whose check is false keeps the fresh object's value.
 */
package app.broadcast

import android.os.Parcel
import android.os.Parcelable
import com.meta.libraries.appmanager.aidl.AppSetting
import com.meta.libraries.appmanager.aidl.PackageExtras
import com.meta.libraries.appmanager.aidl.PackageInfoLite
import com.meta.libraries.appmanager.aidl.PackageInstallSession
import com.meta.libraries.appmanager.aidl.Q4bInfo

/** Reads a [PackageInfoLite] in the order its writeToParcel writes. */
class PackageInfoLiteCreator : Parcelable.Creator<PackageInfoLite> {
    override fun createFromParcel(parcel: Parcel): PackageInfoLite =
        CommonUtils.readSized(parcel, PackageInfoLite()) { more ->
            if (more()) packageName = parcel.readString()
            if (more()) versionName = parcel.readString()
            if (more()) sourceDir = parcel.readString()
            if (more()) label = parcel.readString()
            if (more()) installTime = parcel.readLong()
            if (more()) updateTime = parcel.readLong()
            if (more()) enabled = parcel.readBoolean()
            // Unlike PackageInfo, an int installLocation sits here, and userId comes after
            // appSetting; swapping these lines would misread every later field.
            if (more()) installLocation = parcel.readInt()
            if (more()) flags = parcel.readInt()
            if (more()) appSetting = parcel.readTypedObject(AppSetting.CREATOR)
            if (more()) userId = parcel.readInt()
            // A nested session can hold a PackageInfo of its own, and each is decoded inline by
            // its own creator.
            if (more()) installSession = parcel.readTypedObject(PackageInstallSession.CREATOR)
            if (more()) q4bInfo = parcel.readTypedObject(Q4bInfo.CREATOR)
            if (more()) extras = parcel.readTypedObject(PackageExtras.CREATOR)
        }

    override fun newArray(size: Int): Array<PackageInfoLite?> = arrayOfNulls(size)
}
