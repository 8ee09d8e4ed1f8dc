package com.meta.libraries.appmanager.aidl

import android.os.Parcel
import android.os.Parcelable
import app.broadcast.CommonUtils

/**
 * Names an asset in the asset calls of [IAppManager]. Only sent, like [PackageInfoArg]; no caller builds
 * one yet, so it carries an empty size-prefixed block.
 */
class AssetRequestPayload : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = CommonUtils.endHeader(parcel, CommonUtils.beginHeader(parcel))
}
