/*
 * Serializes a result code and message as a size-prefixed block, which Response nests as its
 * status. Fields are read back in the order they are written, so a block that holds only the code
 * leaves message null.
 */
package horizon.platform.service.aidl;

import app.broadcast.CommonUtils;


import android.os.Parcel;
import android.os.Parcelable;

public class Status implements Parcelable {
  public int code = 0;
  public String message;
  
  @Override
  public int describeContents() {
    return 0;
  }

  // Reads a size-prefixed payload; fields past the written size keep their defaults.
  public final void readFromParcel(Parcel parcel) {
    final int pos = parcel.dataPosition();
    final int parcelableSize = parcel.readInt();

    try {
      // Rejects a size that could not cover its own 4-byte prefix.
      if (parcelableSize < 4) throw CommonUtils.sizeUnderflowException();
      if (CommonUtils.bytesRead(parcel, pos) >= parcelableSize) return;
      code = parcel.readInt();
      if (CommonUtils.bytesRead(parcel, pos) >= parcelableSize) return;
      message = parcel.readString();
    } finally {
      if (pos > Integer.MAX_VALUE - parcelableSize) throw CommonUtils.overflowException();
      // Always moves to the end of the block, so unread trailing bytes are skipped.
      parcel.setDataPosition(pos + parcelableSize);
    }
  }

  @Override
  public final void writeToParcel(Parcel parcel, int parcelableFlags) {
    final int startPos = CommonUtils.beginHeader(parcel);
    // Must stay in the same order as the reads in readFromParcel.
    parcel.writeInt(code);
    parcel.writeString(message);
    CommonUtils.endHeader(parcel, startPos);
  }

  public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
    @Override
    public Status createFromParcel(Parcel parcel) {
      Status status = new Status();
      status.readFromParcel(parcel);
      return status;
    }

    @Override
    public Status[] newArray(int size) {
      return new Status[size];
    }
  };
  
  
}
