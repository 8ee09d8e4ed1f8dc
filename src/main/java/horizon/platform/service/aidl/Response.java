/*
 * Carries a call result across Binder as an id, a nested Status and a data string inside a
 * size-prefixed block. readFromParcel reads the fields in the same order that writeToParcel writes
 * them, and CREATOR builds an empty instance and fills it through readFromParcel.
 */
package horizon.platform.service.aidl;

import app.broadcast.CommonUtils;


import android.os.Parcel;
import android.os.Parcelable;

public class Response implements Parcelable {
  public long id = 0L;
  public Status status;
  public String data;
  
  @Override
  public int describeContents() {
    // Reports the nested status's content flags, or 0 when status is null.
    return describeContents(status);
  }

  private int describeContents(Object obj) {
    return (obj == null || !(obj instanceof Parcelable)) ? 0 : ((Parcelable) obj).describeContents();
  }

  // Reads a size-prefixed payload; fields past the written size keep their defaults.
  public final void readFromParcel(Parcel parcel) {
    final int pos = parcel.dataPosition();
    final int parcelableSize = parcel.readInt();

    try {
      // The block spans pos to pos + size, so a size under 4 would end inside the int just read.
      if (parcelableSize < 4) throw CommonUtils.sizeUnderflowException();
      if (CommonUtils.bytesRead(parcel, pos) >= parcelableSize) return;
      id = parcel.readLong();
      if (CommonUtils.bytesRead(parcel, pos) >= parcelableSize) return;
                  status = parcel.readTypedObject(Status.CREATOR);
      if (CommonUtils.bytesRead(parcel, pos) >= parcelableSize) return;
      data = parcel.readString();
    } finally {
      // Checks for overflow before jumping past the block, even after an early return. For
      // example, pos 100 with size 2147483600 throws because 100 > 2147483647 - 2147483600 = 47.
      if (pos > Integer.MAX_VALUE - parcelableSize) throw CommonUtils.overflowException();
      parcel.setDataPosition(pos + parcelableSize);
    }
  }

  @Override
  public final void writeToParcel(Parcel parcel, int parcelableFlags) {
    final int startPos = CommonUtils.beginHeader(parcel);
    parcel.writeLong(id);
                  // A typed-object write records whether status is null, so the read at the
                  // matching position can return null.
                  parcel.writeTypedObject(status, parcelableFlags);
    parcel.writeString(data);
    CommonUtils.endHeader(parcel, startPos);
  }

  public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
    @Override
    public Response createFromParcel(Parcel parcel) {
      Response response = new Response();
      response.readFromParcel(parcel);
      return response;
    }

    @Override
    public Response[] newArray(int size) {
      return new Response[size];
    }
  };

}
