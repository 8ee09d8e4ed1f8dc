/*
 * Wraps a result code and a list of purchases in one header-framed block.
 * ViewerPurchasesResponseResultCreator reads the block back in the same order it is written.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.ViewerPurchasesResponseResultCreator;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of getViewerPurchases / getViewerPurchasesDurableCache: a result code (0 = success)
 * and the purchases.
 */
public final class ViewerPurchasesResponseResult implements Parcelable {
    public static final Parcelable.Creator<ViewerPurchasesResponseResult> CREATOR = new ViewerPurchasesResponseResultCreator();
    public int code;
    /**
     * Starts as an empty list rather than null, so a result built without purchases is written as
     * a count of zero.
     */
    public List<ViewerPurchasesResponse> purchases = new ArrayList<>();

    public ViewerPurchasesResponseResult() {}

    // The argument is unused.
    public ViewerPurchasesResponseResult(int i) {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Same order as ViewerPurchasesResponseResultCreator reads.
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeInt(this.code);
        // writeTypedList writes the element count and then each purchase through its own
        // writeToParcel, so every purchase sits inside its own nested header block.
        parcel.writeTypedList(this.purchases);
        CommonUtils.endHeader(parcel, beginHeader);
    }
}
