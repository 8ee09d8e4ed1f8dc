/*
 * Wraps a single install-state int, written as a size-prefixed block.
 */
package com.meta.libraries.appmanager.aidl

import android.os.Parcel
import android.os.Parcelable
import app.broadcast.CommonUtils

/** The install state of an asset file (getAssetSetting): 2 while installing, 3 once installed. */
class AssetSetting : Parcelable {
    /**
     * Starts at 0, which is neither of the two states named above, until it is set or read.
     */
    var state: Int = 0

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val start = CommonUtils.beginHeader(parcel)
        // The block holds only this int.
        parcel.writeInt(state)
        CommonUtils.endHeader(parcel, start)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssetSetting> =
            object : Parcelable.Creator<AssetSetting> {
                override fun createFromParcel(parcel: Parcel): AssetSetting =
                    CommonUtils.readSized(parcel, AssetSetting()) { more -> if (more()) state = parcel.readInt() }

                override fun newArray(size: Int): Array<AssetSetting?> = arrayOfNulls(size)
            }
    }
}
