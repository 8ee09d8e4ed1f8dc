/*
 * Describes one shortcut with an icon URL, labels, an intent action, a numeric id and an optional
 * nested ShortcutLaunchData. Lists of shortcuts arrive through the shortcuts-changed callback.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.ShortcutCreator;

import android.os.Parcel;
import android.os.Parcelable;

public final class Shortcut implements Parcelable {
    public static final Parcelable.Creator<Shortcut> CREATOR = new ShortcutCreator();
    public String iconUrl;
    public long id = 0;
    public String intentAction;
    public String longLabel;
    public ShortcutLaunchData shortcutLaunchData;
    public String shortLabel;

    @Override
    public final int describeContents() {
        // Only the nested launch data can contribute content flags.
        return CommonUtils.contentsFlags(this.shortcutLaunchData);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeString(this.iconUrl);
        parcel.writeString(this.shortLabel);
        parcel.writeString(this.intentAction);
        parcel.writeString(this.longLabel);
        parcel.writeTypedObject(this.shortcutLaunchData, i);
        // The id is written last, after the nested launch data, so the reader must finish reading
        // that record before reading the id.
        parcel.writeLong(this.id);
        CommonUtils.endHeader(parcel, beginHeader);
    }
}
