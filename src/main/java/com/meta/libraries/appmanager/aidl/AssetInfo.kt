/*
 * Holds one asset file as ten fields, written as a size-prefixed block and read back in the same
 * order. The reader checks the more callback from CommonUtils.readSized before each field. A block
 * that ends early therefore leaves the rest at the defaults declared here.
 */
package com.meta.libraries.appmanager.aidl

import android.os.Parcel
import android.os.Parcelable
import app.broadcast.CommonUtils

/**
 * An asset file of a package (getAsset, getAssetsForPackage): a size-prefixed block of its fields in
 * the order written below. availability 0 is a free asset, 1 an entitled one; a language pack
 * carries its language code and names.
 */
class AssetInfo : Parcelable {
    /**
     * The first eight fields are typed non-null, and the reader turns a null string into an empty
     * one; only metadata and uuid can hold null.
     */
    var assetId: String = ""
    var packageId: String = ""
    var fileName: String = ""
    var sizeBytes: Long = 0
    var availability: Int = 0
    var languageCode: String = ""
    var languageName: String = ""
    var localizedName: String = ""
    var metadata: String? = null
    var uuid: String? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // start from beginHeader is handed to endHeader only after all ten fields are written.
        val start = CommonUtils.beginHeader(parcel)
        parcel.writeString(assetId)
        parcel.writeString(packageId)
        parcel.writeString(fileName)
        // sizeBytes and availability sit between the strings, so the reader must call readLong and
        // then readInt at this point.
        parcel.writeLong(sizeBytes)
        parcel.writeInt(availability)
        parcel.writeString(languageCode)
        parcel.writeString(languageName)
        parcel.writeString(localizedName)
        parcel.writeString(metadata)
        parcel.writeString(uuid)
        CommonUtils.endHeader(parcel, start)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssetInfo> =
            object : Parcelable.Creator<AssetInfo> {
                override fun createFromParcel(parcel: Parcel): AssetInfo =
                    CommonUtils.readSized(parcel, AssetInfo()) { more ->
                        if (more()) assetId = parcel.readString() ?: ""
                        if (more()) packageId = parcel.readString() ?: ""
                        if (more()) fileName = parcel.readString() ?: ""
                        // The order matches writeToParcel exactly: three strings, a long, an int,
                        // then five strings.
                        if (more()) sizeBytes = parcel.readLong()
                        if (more()) availability = parcel.readInt()
                        if (more()) languageCode = parcel.readString() ?: ""
                        if (more()) languageName = parcel.readString() ?: ""
                        if (more()) localizedName = parcel.readString() ?: ""
                        // metadata and uuid keep a null read as null.
                        if (more()) metadata = parcel.readString()
                        if (more()) uuid = parcel.readString()
                    }

                override fun newArray(size: Int): Array<AssetInfo?> = arrayOfNulls(size)
            }
    }
}
