/*
 * Binder interface with one call, stop, which returns a Status. Stub.asInterface turns an IBinder
 * into this interface, giving the in-process Stub when one is registered and a Proxy otherwise.
 * The Proxy writes the interface token into a parcel and sends TRANSACTION_stop. The receiving
 * Stub's onTransact checks the token, calls its own stop and writes the returned Status into the
 * reply. Default returns null from both of its methods.
 */
package horizon.platform.service.aidl;

import app.broadcast.CommonUtils;

import android.os.IInterface;
import android.os.RemoteException;

public interface IHzPlatformRemoteSession extends IInterface {
    java.lang.String DESCRIPTOR = "horizon.platform.service.aidl.IHzPlatformRemoteSession";

    public Status stop() throws RemoteException;

    /**
     * Server side: subclasses supply stop, and the constructor registers this object under
     * DESCRIPTOR so that queryLocalInterface in asInterface can find it within the same process.
     */
    abstract class Stub extends android.os.Binder implements IHzPlatformRemoteSession {

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local implementation when one is registered for
         * DESCRIPTOR, and otherwise a new Proxy, so callers should not assume the result is a
         * Proxy.
         */
        public static IHzPlatformRemoteSession asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHzPlatformRemoteSession) {
                return (IHzPlatformRemoteSession) iin;
            }
            return new IHzPlatformRemoteSession.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Only codes in the user call range carry an interface token, so system codes such as
            // INTERFACE_TRANSACTION are not checked. On a token mismatch, enforceInterface throws
            // before any handler runs.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                // Answers a descriptor query with DESCRIPTOR so the other side can learn which
                // interface this binder serves.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            switch (code) {
                case TRANSACTION_stop: {
                    Status _result = this.stop();
                    reply.writeNoException();
                    // writeTypedObject writes a presence marker before the object, so a null
                    // Status from stop arrives as null at the Proxy's readTypedObject.
                    reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        public static class Proxy implements IHzPlatformRemoteSession {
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
            public Status stop() throws android.os.RemoteException {
                // Both parcels come from the pool and go back to it in the finally block, even
                // when the transaction throws.
                android.os.Parcel _data = android.os.Parcel.obtain(this.asBinder());
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Status _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The call goes through CommonUtils.transactAndReadException with
                    // TRANSACTION_stop; the Status is read from the reply only after that call
                    // returns.
                    CommonUtils.transactAndReadException(mRemote, _data, _reply, Stub.TRANSACTION_stop);
                    _result = _reply.readTypedObject(Status.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Stub and Proxy must share this code; as the first user transaction it identifies stop by
         * number, not by name.
         */
        public static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION);
    }

    class Default implements IHzPlatformRemoteSession {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public Status stop() throws android.os.RemoteException {
            return null;
        }
    }
}
