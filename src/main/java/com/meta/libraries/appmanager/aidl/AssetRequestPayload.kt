/*
 * An immutable parcelable with two fields, written as a size-prefixed block holding the value
 * string and then the type int. Its properties are vals, so the reader collects them into locals
 * first and builds the object once the block has been read.
 */
package com.meta.libraries.appmanager.aidl

import android.os.Parcel
import android.os.Parcelable
import app.broadcast.CommonUtils

/**
 * Names an asset in the asset calls of [IAppManager]: [value] is the asset id as a decimal string
 * when [type] is 0, the asset file name when it is 1.
 */
class AssetRequestPayload(val value: String?, val type: Int) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val start = CommonUtils.beginHeader(parcel)
        parcel.writeString(value)
        parcel.writeInt(type)
        CommonUtils.endHeader(parcel, start)
    }

    companion object {
        /**
         * Does the same as the constructor; it gives Java callers a static entry point.
         */
        @JvmStatic
        fun create(value: String?, type: Int): AssetRequestPayload = AssetRequestPayload(value, type)

        @JvmField
        val CREATOR: Parcelable.Creator<AssetRequestPayload> =
            object : Parcelable.Creator<AssetRequestPayload> {
                override fun createFromParcel(parcel: Parcel): AssetRequestPayload {
                    // These defaults remain when the block ends early: a null value and a type of
                    // 0.
                    var value: String? = null
                    var type = 0
                    // Unit is passed because there is no object to fill; the lambda writes into
                    // the captured locals instead.
                    CommonUtils.readSized(parcel, Unit) { more ->
                        if (more()) value = parcel.readString()
                        if (more()) type = parcel.readInt()
                    }
                    // For example, a block that holds only the string "42" yields value "42" with
                    // type 0.
                    return AssetRequestPayload(value, type)
                }

                override fun newArray(size: Int): Array<AssetRequestPayload?> = arrayOfNulls(size)
            }
    }
}
