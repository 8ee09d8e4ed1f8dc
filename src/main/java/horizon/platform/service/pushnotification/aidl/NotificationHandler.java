/*
 * Defines a Binder IPC contract with one call, sendNotification, which takes four strings and
 * returns a boolean. A client gets its handle through Stub.asInterface, which returns the service
 * object directly in the same process and otherwise wraps the remote binder in a Proxy. Proxy
 * writes the arguments into a Parcel and sends transaction 1, and Stub.onTransact on the service
 * side reads them back in the same order and writes the result. Default is a no-op implementation
 * returning null and false.
 */
package horizon.platform.service.pushnotification.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface NotificationHandler extends IInterface {
  /**
   * Does no IPC: asBinder returns null and sendNotification returns false, so a caller cannot tell
   * this object from a service that rejected the send.
   */
  class Default implements NotificationHandler {
    @Override
    public IBinder asBinder() {
      return null;
    }

    @Override
    public boolean sendNotification(String pNotificationJsonString, String groupId, String senderId, String callback) throws RemoteException {
      return false;
  }
}
  static abstract class Stub extends Binder implements NotificationHandler {
    public static class Proxy implements NotificationHandler {
      @Override
      public boolean sendNotification(String pNotificationJsonString, String groupId, String senderId, String callback) throws RemoteException {
          // Both parcels are recycled in the finally block, so they go back to the pool even when
          // transact or readException throws.
          Parcel _data = Parcel.obtain();
          Parcel _reply = Parcel.obtain();
          boolean _result;
          try {
              // The service side checks this token with enforceInterface before reading any
              // arguments, so the two DESCRIPTOR values must match.
              _data.writeInterfaceToken(DESCRIPTOR);
              _data.writeString(pNotificationJsonString);
              _data.writeString(groupId);
              _data.writeString(senderId);
              _data.writeString(callback);
              // Code 1 equals TRANSACTION_sendNotification, and flags 0 makes the call
              // synchronous, waiting until the reply parcel is filled.
              mRemote.transact(1, _data, _reply, 0);
              // Rethrows any exception the service recorded in the reply before the result is
              // read.
              _reply.readException();
              // The service writes 1 for true and 0 for false, and any nonzero value is read as
              // true.
              _result = (0 != _reply.readInt());
          } finally {
              _reply.recycle();
              _data.recycle();
          }
          return _result;
      }
      public IBinder mRemote;
      public Proxy(IBinder mRemote) {
          this.mRemote = mRemote;
      }
      @Override
      public IBinder asBinder() {
          return mRemote;
      }
      public String getInterfaceDescriptor() {
          return DESCRIPTOR;
      }
  }

    public Stub() {
      // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process returns
      // it and no Proxy is built.
      attachInterface(this, DESCRIPTOR);
    }

    public static NotificationHandler asInterface(IBinder iBinder) {
      if (iBinder == null) {
          return null;
      }
      IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
      // A null result or a non-NotificationHandler local object means the binder lives elsewhere,
      // so calls go through a Proxy. A null binder yields null.
      if (queryLocalInterface == null || !(queryLocalInterface instanceof NotificationHandler)) {
          return new Proxy(iBinder);
      }
      return (NotificationHandler) queryLocalInterface;
    }

    public static final int TRANSACTION_sendNotification = 1;

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // INTERFACE_TRANSACTION falls outside this range, so a descriptor query is answered without
      // a token check.
      if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
          data.enforceInterface(DESCRIPTOR);
      }
      switch (code) {
          case INTERFACE_TRANSACTION: {
              reply.writeString(DESCRIPTOR);
              return true;
          }
          case TRANSACTION_sendNotification: {
              // Java evaluates arguments left to right, so the four reads match the Proxy's write
              // order: JSON string, groupId, senderId, then callback.
              boolean result = this.sendNotification(data.readString(), data.readString(), data.readString(), data.readString());
              reply.writeNoException();
              reply.writeInt(result ? 1 : 0);
              return true;
          }
      }
      // Codes other than the two handled here go to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }
  }
  public boolean sendNotification(String pNotificationJsonString, String groupId, String senderId, String callback) throws RemoteException;
  public static final String DESCRIPTOR = "horizon.platform.service.pushnotification.aidl.NotificationHandler";
}
