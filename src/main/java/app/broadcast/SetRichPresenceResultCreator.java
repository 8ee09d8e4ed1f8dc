/*
 * Parcelable creator that reads a SetRichPresenceResult from a size-prefixed parcel block: an int
 * size, then resultCode, then message. Before each field, the bytes consumed since the block start
 * are compared with size. Whether reading succeeds or fails, the position is moved to the block
 * start plus size, so the next value is read from the right place.
 */
package app.broadcast;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorletix.presence.presencestate.SetRichPresenceResult;

public final class SetRichPresenceResultCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(final Parcel parcel) {
    final SetRichPresenceResult result = new SetRichPresenceResult(0);
    final int dataPosition = parcel.dataPosition();
    final int size = parcel.readInt();
    // Fields are read until the size-prefixed block is exhausted.
    done:
    {
      try {
        // A size below 4 cannot even cover the size int itself, so the block is rejected.
        if (size < 4) {
          throw CommonUtils.invalidSizeException();
        }
        if (CommonUtils.bytesRead(parcel, dataPosition) >= size) {
          break done;
        }
        result.resultCode = parcel.readInt();
        if (CommonUtils.bytesRead(parcel, dataPosition) >= size) {
          break done;
        }
        result.message = parcel.readString();
      } catch (Throwable e) {
        // Guards the end-position sum against int overflow. For example, position 2147483640 with
        // size 16 exceeds 2147483631 and would wrap.
        if (dataPosition > Integer.MAX_VALUE - size) {
          throw CommonUtils.overflowException();
        }
        parcel.setDataPosition(dataPosition + size);
        throw e;
      }
    }
    if (dataPosition > Integer.MAX_VALUE - size) {
      throw CommonUtils.overflowException();
    }
    parcel.setDataPosition(dataPosition + size);
    return result;
  }

  @Override
  public final Object[] newArray(int n) {
    return new SetRichPresenceResult[n];
  }
}
