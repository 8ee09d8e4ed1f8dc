/*
 * Receives asset install session callbacks over Binder. Stub.onTransact checks the interface
 * token, reads int and long arguments for codes 1 to 3, and calls the matching listener method
 * that a subclass implements. Those listener calls write nothing to the reply; only the version
 * query answers, with the fixed value 5.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAssetInstallSessionListener extends IInterface {
    String DESCRIPTOR = "com$meta$libraries$appmanager$aidl$IAssetInstallSessionListener".replace('$', '.');

    int getInterfaceVersion() throws RemoteException;

    void onAssetDownloadProgressChanged(int i, long j, long j2) throws RemoteException;

    void onAssetInstallSessionCompleted(int i, int i2) throws RemoteException;

    void onAssetInstallStatusChanged(int i, int i2) throws RemoteException;

    public static abstract class Stub extends Binder implements IAssetInstallSessionListener {
        public static final int TRANSACTION_getInterfaceVersion = 16777215;
        public static final int TRANSACTION_onAssetDownloadProgressChanged = 2;
        public static final int TRANSACTION_onAssetInstallSessionCompleted = 3;
        public static final int TRANSACTION_onAssetInstallStatusChanged = 1;

        public Stub() {
            attachInterface(this, IAssetInstallSessionListener.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            String str = IAssetInstallSessionListener.DESCRIPTOR;
            // A code from 1 to 16777215 that matches no case still passes the token check and then
            // falls through to the base class.
            if (i >= 1 && i <= 16777215) {
                parcel.enforceInterface(str);
                switch (i) {
                    case 16777215:
                        parcel2.writeNoException();
                        parcel2.writeInt(5);
                        return true;
                    case 1:
                        onAssetInstallStatusChanged(parcel.readInt(), parcel.readInt());
                        return true;
                    case 2:
                        // Reads one int, then two longs. The sender must write them in this order
                        // and width, or every later read shifts.
                        onAssetDownloadProgressChanged(parcel.readInt(), parcel.readLong(), parcel.readLong());
                        return true;
                    case 3:
                        onAssetInstallSessionCompleted(parcel.readInt(), parcel.readInt());
                        return true;
                }
            } else if (i == 1598968902) {
                // Outside the range, only this code is answered here, with the descriptor string
                // and no token check.
                parcel2.writeString(str);
                return true;
            }
            return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
