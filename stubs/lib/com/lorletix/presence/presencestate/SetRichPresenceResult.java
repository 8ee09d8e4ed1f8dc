/*
 * Stand-in for the presence service's (com.lorletix.presence) result parcelable of
 * setRichPresenceWithResult: a result code (0 = ok) and a message, size-prefixed in the parcel.
 */
package com.lorletix.presence.presencestate;

import android.os.Parcel;
import android.os.Parcelable;
import app.broadcast.CommonUtils;
import app.broadcast.SetRichPresenceResultCreator;

public final class SetRichPresenceResult implements Parcelable {
  public static final Parcelable.Creator CREATOR = new SetRichPresenceResultCreator();

  public int resultCode;
  public String message;

  public SetRichPresenceResult(int resultCode) {
    this.resultCode = resultCode;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    int start = CommonUtils.beginHeader(parcel);
    parcel.writeInt(resultCode);
    parcel.writeString(message);
    CommonUtils.endHeader(parcel, start);
  }
}
