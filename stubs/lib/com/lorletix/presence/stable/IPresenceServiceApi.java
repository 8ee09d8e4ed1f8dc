/*
 * Stand-in for the presence service's (com.lorletix.presence) stable AIDL interface: transactions
 * 11 setApiStatusListener, 21 unsetApiStatusListener and 31 setRichPresenceWithResult (reached
 * through getRichPresenceManager()). The stand-in service (stubs/java) extends Stub.
 */
package com.lorletix.presence.stable;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.lorletix.presence.IApiStatusListener;
import com.lorletix.presence.presencestate.SetRichPresenceResult;

public interface IPresenceServiceApi extends IInterface {
  String DESCRIPTOR = "com.lorletix.presence.stable.IPresenceServiceApi";
  int TRANSACTION_setApiStatusListener = 11;
  int TRANSACTION_unsetApiStatusListener = 21;
  int TRANSACTION_setRichPresenceWithResult = 31;

  /** The rich presence part of the API. */
  interface IRichPresenceManager {
    SetRichPresenceResult setRichPresenceWithResult(long appId, String json) throws RemoteException;
  }

  IRichPresenceManager getRichPresenceManager();

  /** The service side; its binder hands out no local interface, so clients always use Proxy. */
  abstract class Stub extends Binder implements IPresenceServiceApi {
    @Override
    public IBinder asBinder() {
      return this;
    }

    protected abstract void setApiStatusListener(IApiStatusListener listener) throws RemoteException;

    protected abstract void unsetApiStatusListener(IApiStatusListener listener) throws RemoteException;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      switch (code) {
        case TRANSACTION_setApiStatusListener:
          data.enforceInterface(DESCRIPTOR);
          setApiStatusListener(IApiStatusListener.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case TRANSACTION_unsetApiStatusListener:
          data.enforceInterface(DESCRIPTOR);
          unsetApiStatusListener(IApiStatusListener.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          return true;
        case TRANSACTION_setRichPresenceWithResult:
          data.enforceInterface(DESCRIPTOR);
          SetRichPresenceResult result =
              getRichPresenceManager().setRichPresenceWithResult(data.readLong(), data.readString());
          reply.writeNoException();
          reply.writeInt(1);
          result.writeToParcel(reply, 0);
          return true;
        default:
          return super.onTransact(code, data, reply, flags);
      }
    }

    public static class Proxy implements IPresenceServiceApi {
      public IBinder mRemote;

      /**
       * An AIDL-generated proxy takes the binder in its constructor, but this one starts with
       * mRemote null, so asBinder returns null and the getRichPresenceManager call cannot transact
       * until a caller assigns mRemote.
       */
      public Proxy() {}

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      @Override
      public IRichPresenceManager getRichPresenceManager() {
        return (appId, json) -> {
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeLong(appId);
            data.writeString(json);
            mRemote.transact(TRANSACTION_setRichPresenceWithResult, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0
                ? (SetRichPresenceResult) SetRichPresenceResult.CREATOR.createFromParcel(reply)
                : null;
          } finally {
            reply.recycle();
            data.recycle();
          }
        };
      }
    }
  }
}
