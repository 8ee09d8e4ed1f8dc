/*
 * Bundles detailed per-package data (sizes, times, permission lists, ids, metadata and a nested
 * Q4bInfo) and writes it field by field into a Parcel for Binder transfer. Only the nested Q4bInfo
 * contributes content flags. The write order does not follow the field declaration order, so the
 * CREATOR that rebuilds the object must mirror writeToParcel exactly.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.PackageExtrasCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

public final class PackageExtras implements Parcelable {
    public static final Parcelable.Creator<PackageExtras> CREATOR = new PackageExtrasCreator();
    public int category;
    public long codeBytes;
    public int grantReason;
    /**
     * These explicit zero and false initial values equal Java's defaults. Fields that are never
     * set are written as 0, false or null.
     */
    public long cacheBytes = 0;
    public long dataBytes = 0;
    public long totalBytes = 0;
    public int extrasFlags = 0;
    public String achievementApiNameThatEndsTheTrial;
    public int targetSdk;
    public Q4bInfo q4bInfo;
    public List<String> requestedPermissions;
    public boolean suspended;
    public List<String> permissions;
    public String installer;
    public List<String> grantedPermissions;
    public String dataDir;
    public String nativeLibDir;
    public Map<String, String> metadata;
    public boolean enabled = false;
    public String signature;
    public String label;
    public int priority;
    public int rank;
    public int[] gids;
    public int[] uids;
    public int state;
    public long firstInstallTime = 0;
    public long lastUpdateTime = 0;
    public int minSdk;
    public int versionCode;
    public int installLocation;
    public int flagsB;
    public String volumeUuid;
    public String splitName;

    @Override
    public final int describeContents() {
        // contentsFlags is given only q4bInfo, the one nested Parcelable field here.
        return CommonUtils.contentsFlags(this.q4bInfo);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // A new field needs a write at a matching spot in the reader. Inserting one in the middle
        // would shift every value read after it.
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeString(this.label);
        parcel.writeInt(this.extrasFlags);
        parcel.writeLong(this.firstInstallTime);
        parcel.writeLong(this.lastUpdateTime);
        parcel.writeInt(this.minSdk);
        parcel.writeLong(this.cacheBytes);
        parcel.writeLong(this.codeBytes);
        parcel.writeLong(this.dataBytes);
        parcel.writeStringList(this.permissions);
        parcel.writeString(this.installer);
        parcel.writeStringList(this.grantedPermissions);
        parcel.writeString(this.dataDir);
        parcel.writeString(this.signature);
        parcel.writeLong(this.totalBytes);
        parcel.writeString(this.volumeUuid);
        parcel.writeString(this.splitName);
        parcel.writeInt(this.priority);
        parcel.writeInt(this.category);
        parcel.writeInt(this.installLocation);
        parcel.writeInt(this.grantReason);
        parcel.writeInt(this.state);
        parcel.writeIntArray(this.gids);
        parcel.writeInt(this.flagsB);
        parcel.writeIntArray(this.uids);
        parcel.writeInt(this.rank);
        parcel.writeInt(this.versionCode);
        parcel.writeBoolean(this.enabled);
        parcel.writeString(this.nativeLibDir);
        Map<String, String> map = this.metadata;
        // A null map is written as -1 so the reader can tell it apart from an empty map, which is
        // written as 0 with no entries.
        if (map == null) {
            parcel.writeInt(-1);
        } else {
            // Example: a map with two entries writes 2, then two key-value string pairs in the
            // map's iteration order.
            parcel.writeInt(map.size());
            this.metadata.forEach((key, value) -> CommonUtils.writeStringPair(parcel, key, value));
        }
        parcel.writeInt(this.targetSdk);
        parcel.writeString(this.achievementApiNameThatEndsTheTrial);
        // writeTypedObject writes a presence marker before q4bInfo, so a null value survives the
        // transfer.
        parcel.writeTypedObject(this.q4bInfo, i);
        parcel.writeStringList(this.requestedPermissions);
        parcel.writeBoolean(this.suspended);
        CommonUtils.endHeader(parcel, beginHeader);
    }
}
