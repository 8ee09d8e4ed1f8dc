/*
 * Rebuilds PackageExtras from a parcel by reading 34 fields strictly in the writer's order. A
 * parcel is read sequentially, so one skipped or extra read shifts every later field. Each read is
 * gated by more(), and a field whose check is false keeps the fresh object's value. Nested records
 * use their own creators, and the string map uses readStringMap.
 */
package app.broadcast

import android.os.Parcel
import android.os.Parcelable
import com.meta.libraries.appmanager.aidl.PackageExtras
import com.meta.libraries.appmanager.aidl.Q4bInfo

/** Reads a [PackageExtras] in the order its writeToParcel writes. */
class PackageExtrasCreator : Parcelable.Creator<PackageExtras> {
    override fun createFromParcel(parcel: Parcel): PackageExtras =
        CommonUtils.readSized(parcel, PackageExtras()) { more ->
            if (more()) label = parcel.readString()
            if (more()) extrasFlags = parcel.readInt()
            if (more()) firstInstallTime = parcel.readLong()
            if (more()) lastUpdateTime = parcel.readLong()
            if (more()) minSdk = parcel.readInt()
            if (more()) cacheBytes = parcel.readLong()
            if (more()) codeBytes = parcel.readLong()
            if (more()) dataBytes = parcel.readLong()
            // createStringArrayList reads a length first and returns null for a negative one, so a
            // null list comes back as null.
            if (more()) permissions = parcel.createStringArrayList()
            if (more()) installer = parcel.readString()
            if (more()) grantedPermissions = parcel.createStringArrayList()
            if (more()) dataDir = parcel.readString()
            if (more()) signature = parcel.readString()
            if (more()) totalBytes = parcel.readLong()
            if (more()) volumeUuid = parcel.readString()
            if (more()) splitName = parcel.readString()
            if (more()) priority = parcel.readInt()
            if (more()) category = parcel.readInt()
            if (more()) installLocation = parcel.readInt()
            if (more()) grantReason = parcel.readInt()
            if (more()) state = parcel.readInt()
            if (more()) gids = parcel.createIntArray()
            if (more()) flagsB = parcel.readInt()
            if (more()) uids = parcel.createIntArray()
            if (more()) rank = parcel.readInt()
            if (more()) versionCode = parcel.readInt()
            if (more()) enabled = parcel.readBoolean()
            if (more()) nativeLibDir = parcel.readString()
            if (more()) metadata = readStringMap(parcel)
            if (more()) targetSdk = parcel.readInt()
            if (more()) achievementApiNameThatEndsTheTrial = parcel.readString()
            // readTypedObject reads a presence marker first; a zero marker gives null without
            // calling Q4bInfo.CREATOR.
            if (more()) q4bInfo = parcel.readTypedObject(Q4bInfo.CREATOR)
            if (more()) requestedPermissions = parcel.createStringArrayList()
            if (more()) suspended = parcel.readBoolean()
        }

    override fun newArray(size: Int): Array<PackageExtras?> = arrayOfNulls(size)

    /** The map PackageExtras writes: a count (-1 for null), then that many key/value string pairs. */
    private fun readStringMap(parcel: Parcel): Map<String?, String?>? {
        // Example: a count of 2 reads key1, value1, key2 and value2; a count of 0 gives an empty
        // map, and -1 gives null.
        val count = parcel.readInt()
        if (count < 0) return null
        // The map keeps the parcel's order; a repeated key keeps its last value, which leaves
        // fewer entries than count.
        return LinkedHashMap<String?, String?>(count).apply { repeat(count) { put(parcel.readString(), parcel.readString()) } }
    }
}
