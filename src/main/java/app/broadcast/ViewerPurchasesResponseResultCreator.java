/*
 * Parcelable creator that reads a ViewerPurchasesResponseResult from a size-prefixed block: an int
 * code, then a typed list of ViewerPurchasesResponse items. Reading stops early once the bytes
 * consumed since the block start reach size. The position always ends at the block start plus
 * size, whether reading succeeds or fails.
 */
package app.broadcast;

import android.os.Parcel;
import android.os.Parcelable;

import com.meta.libraries.appmanager.aidl.ViewerPurchasesResponse;
import com.meta.libraries.appmanager.aidl.ViewerPurchasesResponseResult;

public final class ViewerPurchasesResponseResultCreator implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int n) {
        return new ViewerPurchasesResponseResult[n];
    }

    @Override
    public final Object createFromParcel(final Parcel parcel) {
        final ViewerPurchasesResponseResult result = new ViewerPurchasesResponseResult(0);
        final int dataPosition = parcel.dataPosition();
        final int size = parcel.readInt();
        // Fields are read until the size-prefixed block is exhausted.
        done:
        {
            try {
                if (size < 4) {
                    throw CommonUtils.invalidSizeException();
                }
                if (CommonUtils.bytesRead(parcel, dataPosition) >= size) {
                    break done;
                }
                result.code = parcel.readInt();
                if (CommonUtils.bytesRead(parcel, dataPosition) >= size) {
                    break done;
                }
                // Each list element is built by ViewerPurchasesResponse.CREATOR; a failure inside
                // it reaches the catch below, which resets the outer position.
                result.purchases = parcel.createTypedArrayList(ViewerPurchasesResponse.CREATOR);
            } catch (Throwable e) {
                if (dataPosition > Integer.MAX_VALUE - size) {
                    throw CommonUtils.overflowException();
                }
                parcel.setDataPosition(dataPosition + size);
                throw e;
            }
        }
        // Overflow guard: a dataPosition of 2147483000 with size 1000 exceeds Integer.MAX_VALUE
        // minus size, so the method throws instead of seeking to a wrapped negative position.
        if (dataPosition > Integer.MAX_VALUE - size) {
            throw CommonUtils.overflowException();
        }
        parcel.setDataPosition(dataPosition + size);
        return result;
    }
}
