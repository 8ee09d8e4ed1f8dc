/*
 * Carries one purchase across Binder as a header-framed block holding a token, a SKU, two
 * epoch-second times and a product type. ViewerPurchasesResponseCreator must read these fields in
 * the order writeToParcel writes them.
 */
package com.meta.libraries.appmanager.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.ViewerPurchasesResponseCreator;

import android.os.Parcel;
import android.os.Parcelable;

/** One purchase of the viewer, as the app manager reports it; times are epoch seconds. */
public final class ViewerPurchasesResponse implements Parcelable {
    public static final Parcelable.Creator<ViewerPurchasesResponse> CREATOR = new ViewerPurchasesResponseCreator();
    public String purchaseToken;
    public String sku;
    public long purchasedAt;
    public long expiresAt;
    public String productType;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Same order as ViewerPurchasesResponseCreator reads.
        int beginHeader = CommonUtils.beginHeader(parcel);
        parcel.writeString(this.purchaseToken);
        parcel.writeString(this.sku);
        // Both times are written as raw longs, so swapping these two lines without also changing
        // the creator would silently exchange purchase and expiry times.
        parcel.writeLong(this.purchasedAt);
        parcel.writeLong(this.expiresAt);
        parcel.writeString(this.productType);
        // Closes the block with the position that beginHeader returned. A new field belongs above
        // this call and at the same spot in the creator.
        CommonUtils.endHeader(parcel, beginHeader);
    }
}
