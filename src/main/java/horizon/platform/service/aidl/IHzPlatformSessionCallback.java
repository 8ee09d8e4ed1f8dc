/*
 * Binder interface for calls back to the session's owner: onSessionOpened passes a session binder,
 * onMessage passes a Response, and onSessionClosed takes no arguments. None of the three returns a
 * value. In this interface only the Proxy sends these calls, because the Stub's constructor and
 * its onTransact both throw via IllegalStateThrower.createAndThrow. Default ignores all three
 * calls. The transaction codes run from FIRST_CALL_TRANSACTION in the order onSessionOpened,
 * onMessage, onSessionClosed.
 */
package horizon.platform.service.aidl;

import app.broadcast.CommonUtils;
import app.broadcast.IllegalStateThrower;

import android.os.IInterface;
import android.os.RemoteException;

public interface IHzPlatformSessionCallback extends IInterface {
    java.lang.String DESCRIPTOR = "horizon.platform.service.aidl.IHzPlatformSessionCallback";

    public void onSessionOpened(android.os.IBinder session) throws RemoteException;

    public void onMessage(Response message) throws RemoteException;

    public void onSessionClosed() throws RemoteException;

    /**
     * Unlike the other Stubs, asBinder stays abstract and no method is dispatched here. The static
     * asInterface is still used to wrap a received binder.
     */
    abstract class Stub extends android.os.Binder implements IHzPlatformSessionCallback {

        public Stub() {
            // The throw statement means the constructor never completes normally, so no Stub
            // subclass can be instantiated.
            throw IllegalStateThrower.createAndThrow();
        }

        /**
         * Null in, null out; otherwise returns the local object if one is registered in-process
         * under DESCRIPTOR, and a new Proxy if not.
         */
        public static IHzPlatformSessionCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHzPlatformSessionCallback) {
                return (IHzPlatformSessionCallback) iin;
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public abstract android.os.IBinder asBinder();

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Every incoming transaction, including INTERFACE_TRANSACTION, ends in this throw.
            throw IllegalStateThrower.createAndThrow();
        }

        public static class Proxy implements IHzPlatformSessionCallback {
            public android.os.IBinder mRemote;

            public Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onSessionOpened(android.os.IBinder session) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain(this.asBinder());
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The session goes out as a strong binder, so the receiver holds a live
                    // reference it can wrap in an interface of its own.
                    _data.writeStrongBinder(session);
                    CommonUtils.transactAndReadException(mRemote, _data, _reply, Stub.TRANSACTION_onSessionOpened);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMessage(Response message) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain(this.asBinder());
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedObject with flag 0 writes a presence marker first, so a null
                    // message is delivered as null.
                    _data.writeTypedObject(message, 0);
                    mRemote.transact(Stub.TRANSACTION_onMessage, _data, _reply, 0);
                    // An exception the remote side recorded in the reply surfaces here; otherwise
                    // the call simply returns.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onSessionClosed() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain(this.asBinder());
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the interface token is sent, because onSessionClosed has no arguments.
                    CommonUtils.transactAndReadException(mRemote, _data, _reply, Stub.TRANSACTION_onSessionClosed);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static final int TRANSACTION_onSessionOpened = (android.os.IBinder.FIRST_CALL_TRANSACTION);
        public static final int TRANSACTION_onMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION+1);
        public static final int TRANSACTION_onSessionClosed = (android.os.IBinder.FIRST_CALL_TRANSACTION+2);
    }

    /**
     * Every method does nothing and asBinder returns null, so a Default never sends a transaction.
     */
    class Default implements IHzPlatformSessionCallback {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void onSessionOpened(android.os.IBinder session) throws android.os.RemoteException {
        }

        @Override
        public void onMessage(Response message) throws android.os.RemoteException {
        }

        @Override
        public void onSessionClosed() throws android.os.RemoteException {
        }
    }
}
