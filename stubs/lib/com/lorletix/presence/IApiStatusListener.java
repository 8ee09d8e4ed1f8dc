/*
 * Stand-in for the presence service's (com.lorletix.presence) status-listener AIDL interface: the
 * service calls onApiStatusChanged (transaction 1) when its API becomes available or goes away.
 */
package com.lorletix.presence;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IApiStatusListener extends IInterface {
  String DESCRIPTOR = "com.lorletix.presence.IApiStatusListener";
  int TRANSACTION_onApiStatusChanged = 1;

  void onApiStatusChanged(boolean available) throws RemoteException;

  abstract class Stub extends Binder implements IApiStatusListener {
    public Stub() {
      attachInterface(this, DESCRIPTOR);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    public static IApiStatusListener asInterface(IBinder binder) {
      if (binder == null) {
        return null;
      }
      IInterface local = binder.queryLocalInterface(DESCRIPTOR);
      if (local instanceof IApiStatusListener) {
        return (IApiStatusListener) local;
      }
      return new Proxy(binder);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code == TRANSACTION_onApiStatusChanged) {
        data.enforceInterface(DESCRIPTOR);
        onApiStatusChanged(data.readInt() != 0);
        if (reply != null) {
          reply.writeNoException();
        }
        return true;
      }
      return super.onTransact(code, data, reply, flags);
    }

    static class Proxy implements IApiStatusListener {
      private final IBinder remote;

      Proxy(IBinder remote) {
        this.remote = remote;
      }

      @Override
      public IBinder asBinder() {
        return remote;
      }

      @Override
      public void onApiStatusChanged(boolean available) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeInt(available ? 1 : 0);
          remote.transact(TRANSACTION_onApiStatusChanged, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
