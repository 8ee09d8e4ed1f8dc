/*
 * Binder interface with three calls. makeRequest sends an auth string and a Request and gets a
 * Response; makeSession sends the same plus a callback binder and also gets a Response;
 * tearDownAppSession sends only the auth string and gets a Status. Stub.asInterface hands callers
 * either the in-process Stub or a Proxy. Each Proxy method writes the interface token and its
 * arguments into a parcel in a fixed order, transacts with that method's code and reads the
 * result. Stub.onTransact reads the arguments back in the same order and calls the subclass's
 * implementation, while Default returns null from every method.
 */
package horizon.platform.service.aidl;

import app.broadcast.CommonUtils;

import android.os.IInterface;
import android.os.RemoteException;

public interface IHzPlatformServiceProvider extends IInterface {
    java.lang.String DESCRIPTOR = "horizon.platform.service.aidl.IHzPlatformServiceProvider";

    /**
     * auth is the first argument of all three calls and travels as a plain string ahead of any
     * other argument.
     */
    public Response makeRequest(java.lang.String auth, Request request) throws RemoteException;

    /**
     * callback is a raw IBinder sent as a strong binder, so the receiving side gets a live
     * reference it can call back on.
     */
    public Response makeSession(java.lang.String auth, Request request, android.os.IBinder callback) throws RemoteException;

    public Status tearDownAppSession(java.lang.String auth) throws RemoteException;

    /**
     * Implementations extend this class and receive calls through onTransact. The constructor ties
     * the object to DESCRIPTOR so that lookups in the same process skip parceling.
     */
    abstract class Stub extends android.os.Binder implements IHzPlatformServiceProvider {

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IHzPlatformServiceProvider asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            // When the binder is local, queryLocalInterface returns the implementation itself, and
            // calls become direct Java calls with no parcel copying.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IHzPlatformServiceProvider) {
                return (IHzPlatformServiceProvider) iin;
            }
            return new Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Parcels with codes in the user call range must start with the DESCRIPTOR token.
            // enforceInterface throws on a mismatch, so a parcel meant for another interface never
            // reaches the handlers below.
            if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
            }
            switch (code) {
                case TRANSACTION_makeRequest: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    Request _arg1;
                    // readTypedObject first reads a presence marker, so a null Request sent by the
                    // Proxy arrives as null rather than as an empty Request.
                    _arg1 = data.readTypedObject(Request.CREATOR);
                    // Throws if bytes remain after the last argument, so the parcel is rejected
                    // before makeRequest runs.
                    data.enforceNoDataAvail();
                    Response _result = this.makeRequest(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_makeSession: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    Request _arg1;
                    _arg1 = data.readTypedObject(Request.CREATOR);
                    android.os.IBinder _arg2;
                    // Arguments are read in the order the Proxy writes them: string, then Request,
                    // then binder. Swapping any pair on only one side would misread the parcel.
                    _arg2 = data.readStrongBinder();
                    data.enforceNoDataAvail();
                    Response _result = this.makeSession(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_tearDownAppSession: {
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    data.enforceNoDataAvail();
                    // Teardown reads only the auth string; no Request is involved.
                    Status _result = this.tearDownAppSession(_arg0);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default: {
                    // Codes other than the three known ones go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side: each method marshals its arguments into a fresh parcel, makes a blocking
         * transact with flags 0 and unmarshals the reply.
         */
        public static class Proxy implements IHzPlatformServiceProvider {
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
            public Response makeRequest(java.lang.String auth, Request request) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain(this.asBinder());
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Response _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(auth);
                    // Flag 0 writes the Request as an argument rather than a return value; the
                    // Request's own writeToParcel runs here.
                    _data.writeTypedObject(request, 0);
                    mRemote.transact(Stub.TRANSACTION_makeRequest, _data, _reply, 0);
                    // If the remote side recorded an exception in the reply, it is rethrown here
                    // on the calling thread before the result is read. A reply that began with
                    // writeNoException passes through.
                    _reply.readException();
                    _result = _reply.readTypedObject(Response.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Response makeSession(java.lang.String auth, Request request, android.os.IBinder callback) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain(this.asBinder());
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Response _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(auth);
                    _data.writeTypedObject(request, 0);
                    // The write order here must match the Stub's reads: token, auth, request, then
                    // the callback binder.
                    _data.writeStrongBinder(callback);
                    mRemote.transact(Stub.TRANSACTION_makeSession, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readTypedObject(Response.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public Status tearDownAppSession(java.lang.String auth) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain(this.asBinder());
                android.os.Parcel _reply = android.os.Parcel.obtain();
                Status _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(auth);
                    // Sends the teardown through CommonUtils.transactAndReadException with
                    // TRANSACTION_tearDownAppSession, then reads the Status from the reply.
                    CommonUtils.transactAndReadException(mRemote, _data, _reply, Stub.TRANSACTION_tearDownAppSession);
                    _result = _reply.readTypedObject(Status.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes run consecutively from FIRST_CALL_TRANSACTION in declaration order, so makeSession
         * is FIRST_CALL_TRANSACTION+1. Inserting a method in the middle shifts every later code,
         * and both sides must use the same numbering.
         */
        public static final int TRANSACTION_makeRequest = (android.os.IBinder.FIRST_CALL_TRANSACTION);
        public static final int TRANSACTION_makeSession = (android.os.IBinder.FIRST_CALL_TRANSACTION+1);
        public static final int TRANSACTION_tearDownAppSession = (android.os.IBinder.FIRST_CALL_TRANSACTION+2);
    }

    /**
     * Returns null from every call and from asBinder, so it has no binder to send transactions
     * through.
     */
    class Default implements IHzPlatformServiceProvider {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public Response makeRequest(java.lang.String auth, Request request) throws android.os.RemoteException {
            return null;
        }

        @Override
        public Response makeSession(java.lang.String auth, Request request, android.os.IBinder callback) throws android.os.RemoteException {
            return null;
        }

        @Override
        public Status tearDownAppSession(java.lang.String auth) throws android.os.RemoteException {
            return null;
        }
    }
}
