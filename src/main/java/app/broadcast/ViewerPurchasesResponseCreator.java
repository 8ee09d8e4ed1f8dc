/*
 * Parcelable creator that reads a ViewerPurchasesResponse from a size-prefixed block in a fixed
 * order: purchaseToken, sku, purchasedAt, expiresAt, productType. Before each field, the bytes
 * consumed since the block start are compared with size, so a shorter block leaves the later
 * fields at their defaults. On success or failure, the position is set to the block start plus
 * size, which also skips any trailing data the reader does not know.
 */
package app.broadcast;

import android.os.Parcel;
import android.os.Parcelable;

import com.meta.libraries.appmanager.aidl.ViewerPurchasesResponse;

public final class ViewerPurchasesResponseCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int n) {
        return new ViewerPurchasesResponse[n];
    }

    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final ViewerPurchasesResponse response = new ViewerPurchasesResponse();
        final int dataPosition = parcel.dataPosition();
        // size is read at dataPosition and measured from there, which is why anything under 4 is
        // rejected below.
        final int size = parcel.readInt();
        // Fields are read until the size-prefixed block is exhausted.
        done:
        {
            try {
                if (size < 4) {
                    throw CommonUtils.invalidSizeException();
                }
                // For example, with size 4 only the size int is present, so reading stops here and
                // every field keeps its default.
                if (CommonUtils.bytesRead(parcel, dataPosition) >= size) {
                    break done;
                }
                response.purchaseToken = parcel.readString();
                if (CommonUtils.bytesRead(parcel, dataPosition) >= size) {
                    break done;
                }
                response.sku = parcel.readString();
                if (CommonUtils.bytesRead(parcel, dataPosition) >= size) {
                    break done;
                }
                response.purchasedAt = parcel.readLong();
                if (CommonUtils.bytesRead(parcel, dataPosition) >= size) {
                    break done;
                }
                response.expiresAt = parcel.readLong();
                if (CommonUtils.bytesRead(parcel, dataPosition) >= size) {
                    break done;
                }
                response.productType = parcel.readString();
            } catch (Throwable e) {
                if (dataPosition > Integer.MAX_VALUE - size) {
                    throw CommonUtils.overflowException();
                }
                // Resetting to the block end before rethrowing keeps the parcel aligned for
                // whoever handles the error.
                parcel.setDataPosition(dataPosition + size);
                throw e;
            }
        }
        if (dataPosition > Integer.MAX_VALUE - size) {
            throw CommonUtils.overflowException();
        }
        parcel.setDataPosition(dataPosition + size);
        return response;
    }
}
