package com.meta.libraries.appmanager.aidl

import android.os.Parcel
import android.os.Parcelable
import app.broadcast.CommonUtils

/**
 * The install state of an asset file (getAssetSetting). No caller reads its fields yet, so its size-prefixed block is
 * read past whole.
 */
class AssetSetting : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = CommonUtils.endHeader(parcel, CommonUtils.beginHeader(parcel))

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AssetSetting> = CommonUtils.skippingCreator { AssetSetting() }
    }
}
