/*
 * Holds a numbered page with a title and a list of string items. Pages are delivered as a list
 * through the deprecated pages-updated callback.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.PageCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public final class Page implements Parcelable {
    public static final Parcelable.Creator<Page> CREATOR = new PageCreator();
    public List<String> items;
    public int pageNumber;
    public String title;

    public Page() {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeInt(this.pageNumber);
        parcel.writeString(this.title);
        // writeStringList keeps a null list distinct from an empty one, so items may arrive as
        // null.
        parcel.writeStringList(this.items);
        CommonUtils.endHeader(parcel, beginHeader);
    }

    // The argument is unused.
    public Page(int i) {}
}
