/*
 * Declares a Binder interface and its client side. Stub.asInterface turns an IBinder into an
 * IAppManager: it returns the in-process object when the binder is local, and otherwise wraps the
 * binder in a Proxy. Each Proxy method builds a request in a pooled data Parcel: the interface
 * token, usually a codeVersion string, then its arguments in a fixed order. It then makes a
 * blocking transact with its own transaction code, reads any remote exception from the reply, and
 * then reads the typed result. When the remote side reports the code as unhandled, the call goes
 * to the shared static sDefaultImpl, or throws RemoteException if none is set. Default gives fixed
 * null, false or zero results for every method.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Contract shared by the local implementation, Proxy and Default. The receiving side must read
 * each method's arguments in the order Proxy writes them, which is not always the order of the
 * parameters.
 */
public interface IAppManager extends IInterface {
    /**
     * Built once at class load by turning every '$' into '.'. Proxy writes it as the first item of
     * every request, so both ends must compute the same string for the token to match.
     */
    public static final String DESCRIPTOR = "com$meta$libraries$appmanager$aidl$IAppManager".replace('$', '.');

    /**
     * Proxy sends transaction 4: token, codeVersion, then the payload as a typed object. The reply
     * string is returned as read and may be null.
     */
    String cancel(AssetRequestPayload assetRequestPayload, String codeVersion) throws RemoteException;
    /**
     * Proxy sends transaction 30 with no codeVersion. i and i2 go before packageInfoArg on the
     * wire, and the result is a list built with PackageInfo.CREATOR.
     */
    List getAllPackageInfo(PackageInfoArg packageInfoArg, int i, int i2) throws RemoteException;
    AssetInfo getAsset(AssetRequestPayload assetRequestPayload, String codeVersion) throws RemoteException;
    AssetSetting getAssetSetting(AssetRequestPayload assetRequestPayload, String codeVersion) throws RemoteException;
    /**
     * Proxy sends transaction 13 with only the token and codeVersion. A length of -1 in the reply
     * yields null rather than an empty list.
     */
    List<AssetInfo> getAssetsForPackage(String codeVersion) throws RemoteException;
    /**
     * Proxy sends transaction 25: token, codeVersion, then i.
     */
    String getImageUri(String codeVersion, int i) throws RemoteException;
    InstallerInfo getInstallerInfo() throws RemoteException;
    PackageInfo getPackageInfo(PackageInfoArg packageInfoArg, String codeVersion) throws RemoteException;
    PackageInfo getPackageInfoById(PackageInfoArg packageInfoArg, String codeVersion) throws RemoteException;
    /**
     * Proxy sends transaction 43 without any codeVersion string, then reads back a single int.
     */
    int getPackageInfoByteSize(PackageInfoArg packageInfoArg) throws RemoteException;
    String getVersion() throws RemoteException;
    ViewerPurchasesResponseResult getViewerPurchases(String codeVersion, String str) throws RemoteException;
    ViewerPurchasesResponseResult getViewerPurchasesDurableCache(String codeVersion, String str) throws RemoteException;
    /**
     * Proxy sends transaction 3, writing i before the payload even though the payload is the first
     * parameter.
     */
    String install(AssetRequestPayload assetRequestPayload, String codeVersion, int i) throws RemoteException;
    boolean registerAppInstallQueueListener(IAppInstallQueueListener iAppInstallQueueListener) throws RemoteException;
    boolean registerAssetInstallSessionListener(IAssetInstallSessionListener iAssetInstallSessionListener) throws RemoteException;
    boolean registerAsyncListener(IAppManagerListenerOneway iAppManagerListenerOneway) throws RemoteException;
    String resume(AssetRequestPayload assetRequestPayload, String codeVersion) throws RemoteException;
    /**
     * Proxy sends transaction 17 and waits for the reply even though nothing is returned, so a
     * remote exception still reaches the caller.
     */
    void setLanguagePack(String codeVersion, String str) throws RemoteException;
    /**
     * Proxy sends transaction 67. Each list element is cast to Parcelable before it is written, so
     * the elements must be Parcelable.
     */
    int startAssetsInstallSession(String codeVersion, List list, int i) throws RemoteException;
    String uninstallAsset(AssetRequestPayload assetRequestPayload, String codeVersion) throws RemoteException;
    boolean unregisterAppInstallQueueListener(IAppInstallQueueListener iAppInstallQueueListener) throws RemoteException;
    boolean unregisterAssetInstallSessionListener(IAssetInstallSessionListener iAssetInstallSessionListener) throws RemoteException;
    /**
     * Proxy sends transaction 21 with only the token, unlike the other unregister calls, which
     * pass a listener.
     */
    boolean unregisterListener() throws RemoteException;

    /**
     * Base for the receiving side. Because it is a Binder, an instance can be handed to another
     * process, and asInterface is the entry point for turning such a binder back into an
     * IAppManager.
     */
    public static abstract class Stub extends Binder implements IAppManager {
        /** The local implementation when the binder lives in this process, otherwise a Proxy over it. */
        public static IAppManager asInterface(IBinder obj) {
            // A null binder gives a null result, not a Proxy, so callers must check before use.
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds an attached interface only when the binder object lives in
            // this process. For a binder from another process it yields null, and the calls then
            // go through a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test also sends a null lookup result down the Proxy path.
            if (iin instanceof IAppManager) {
                return (IAppManager) iin;
            }
            // No caching: each call makes a new Proxy, so two calls give two distinct wrappers
            // over the same binder.
            return new Proxy(obj);
        }

        /**
         * Client wrapper. Every method follows one pattern: obtain two parcels, write the request,
         * transact, check for a remote exception, read the result, and recycle both parcels in
         * finally.
         */
        public static final class Proxy implements IAppManager {
            // Fallback used when the remote side does not handle a transaction.
            public static IAppManager sDefaultImpl;
            /**
             * The binder every call is sent through, and the one asBinder hands back. It is set
             * once in the constructor.
             */
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Writes the two leading fields most methods share. Methods with no codeVersion
             * parameter write the token alone, so the reading side must know from the transaction
             * code whether a string follows the token.
             */
            public static void writeInterfaceHeader(Parcel data, String codeVersion) {
                data.writeInterfaceToken(IAppManager.DESCRIPTOR);
                data.writeString(codeVersion);
            }

            /**
             * Performs the same call as mRemote.transact with flag 0, a blocking two-way call. Any
             * throwable, RemoteException included, is rethrown unchanged, so callers see the same
             * exception as with a direct transact. False means the remote did not handle the code.
             */
            public static boolean transactChecked(IBinder binder, Parcel data, Parcel reply, int code) {
                try {
                    return binder.transact(code, data, reply, 0);
                } catch (Throwable thrown) {
                    // sneakyThrow never returns normally; writing throw here only lets this method
                    // end without a return value on this path.
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public final AssetInfo getAsset(AssetRequestPayload payload, String codeVersion) throws RemoteException {
                // Taken from the Parcel pool. Both parcels go back in the finally block on every
                // path, including the fallback and exception paths.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    // writeTypedObject writes a presence marker before the object, so a null
                    // payload goes out as the marker alone and the remote reads null.
                    data.writeTypedObject(payload, 0);
                    // Flag 0 blocks until the remote replies. False here means transaction 10 was
                    // not handled, which is what routes the call to the fallback.
                    if (!this.mRemote.transact(10, data, reply, 0)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method getAsset is unimplemented.");
                        }
                        // The fallback receives the caller's original arguments. The parcels are
                        // still recycled by the finally block.
                        return sDefaultImpl.getAsset(payload, codeVersion);
                    }
                    // Must come before reading the result: if the remote wrote an exception, it is
                    // rethrown here and the result is never read.
                    reply.readException();
                    // Yields null when the remote wrote the absent marker instead of an object.
                    return reply.readTypedObject(AssetInfo.CREATOR);
                } finally {
                    // The reply is recycled before data, and neither may be used afterwards, so
                    // the result has to be fully read before this block runs.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getImageUri(String codeVersion, int value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    // The int follows codeVersion; the remote must read them in the same order.
                    data.writeInt(value);
                    if (!transactChecked(this.mRemote, data, reply, 25)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method getImageUri is unimplemented.");
                        }
                        return sDefaultImpl.getImageUri(codeVersion, value);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void setLanguagePack(String codeVersion, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    data.writeString(str);
                    // With no result, the only thing read from the reply is a possible exception.
                    // On the fallback path, sDefaultImpl is called only for its effect.
                    if (transactChecked(this.mRemote, data, reply, 17)) {
                        reply.readException();
                    } else if (sDefaultImpl == null) {
                        throw new RemoteException("Method setLanguagePack is unimplemented.");
                    } else {
                        sDefaultImpl.setLanguagePack(codeVersion, str);
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final List getAllPackageInfo(PackageInfoArg packageInfoArg, int i, int i2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // No codeVersion here. The wire order is token, i, i2, then packageInfoArg,
                    // for example 0 and 20 followed by the argument object.
                    data.writeInterfaceToken(IAppManager.DESCRIPTOR);
                    data.writeInt(i);
                    data.writeInt(i2);
                    data.writeTypedObject(packageInfoArg, 0);
                    if (!this.mRemote.transact(30, data, reply, 0)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method getAllPackageInfo is unimplemented.");
                        }
                        return sDefaultImpl.getAllPackageInfo(packageInfoArg, i, i2);
                    }
                    reply.readException();
                    // createTypedArrayList reads a length and then builds each element with
                    // PackageInfo.CREATOR. A length of -1 yields null, so callers cannot assume a
                    // non-null list.
                    return reply.createTypedArrayList(PackageInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final PackageInfo getPackageInfoById(PackageInfoArg packageInfoArg, String codeVersion) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    data.writeTypedObject(packageInfoArg, 0);
                    // Transaction 41 carries exactly the same fields as getPackageInfo, which uses
                    // 29, so only the code tells the two requests apart.
                    if (!this.mRemote.transact(41, data, reply, 0)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method getPackageInfoById is unimplemented.");
                        }
                        return sDefaultImpl.getPackageInfoById(packageInfoArg, codeVersion);
                    }
                    reply.readException();
                    return reply.readTypedObject(PackageInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getPackageInfoByteSize(PackageInfoArg packageInfoArg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Only the token and the typed argument are sent; no codeVersion precedes the
                    // object.
                    data.writeInterfaceToken(IAppManager.DESCRIPTOR);
                    data.writeTypedObject(packageInfoArg, 0);
                    if (!this.mRemote.transact(43, data, reply, 0)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method getPackageInfoByteSize is unimplemented.");
                        }
                        return sDefaultImpl.getPackageInfoByteSize(packageInfoArg);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean registerAsyncListener(IAppManagerListenerOneway iAppManagerListenerOneway) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAppManager.DESCRIPTOR);
                    // writeStrongInterface sends the listener's binder, or a null binder for a
                    // null listener, which gives the remote side a handle for calling back into
                    // this process.
                    data.writeStrongInterface(iAppManagerListenerOneway);
                    if (!transactChecked(this.mRemote, data, reply, 44)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method registerAsyncListener is unimplemented.");
                        }
                        return sDefaultImpl.registerAsyncListener(iAppManagerListenerOneway);
                    }
                    reply.readException();
                    // Booleans travel as an int in the reply, and readBoolean treats any non-zero
                    // value as true.
                    return reply.readBoolean();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int startAssetsInstallSession(String codeVersion, List list, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    data.writeInt(i);
                    // A null list goes out as length -1 and an empty list as 0, so the remote can
                    // tell the two apart.
                    if (list == null) {
                        data.writeInt(-1);
                    } else {
                        int size = list.size();
                        data.writeInt(size);
                        for (int i2 = 0; i2 < size; i2++) {
                            // Each element gets its own presence marker. For a list of two items
                            // the wire holds 2, then marker and data for each item. A
                            // non-Parcelable element throws ClassCastException during the write,
                            // before any transact happens.
                            data.writeTypedObject((Parcelable) list.get(i2), 0);
                        }
                    }
                    if (!this.mRemote.transact(67, data, reply, 0)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method startAssetsInstallSession is unimplemented.");
                        }
                        // The fallback receives the original list object, not a copy of what was
                        // written.
                        return sDefaultImpl.startAssetsInstallSession(codeVersion, list, i);
                    }
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean registerAssetInstallSessionListener(IAssetInstallSessionListener iAssetInstallSessionListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAppManager.DESCRIPTOR);
                    // The listener binder is the only argument, so registering through this call
                    // sends no codeVersion.
                    data.writeStrongInterface(iAssetInstallSessionListener);
                    if (!transactChecked(this.mRemote, data, reply, 68)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method registerAssetInstallSessionListener is unimplemented.");
                        }
                        return sDefaultImpl.registerAssetInstallSessionListener(iAssetInstallSessionListener);
                    }
                    reply.readException();
                    return reply.readBoolean();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean unregisterAssetInstallSessionListener(IAssetInstallSessionListener iAssetInstallSessionListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAppManager.DESCRIPTOR);
                    // Sends the listener's binder just as the register call does, so the remote
                    // receives the same binder for the same listener object.
                    data.writeStrongInterface(iAssetInstallSessionListener);
                    if (!transactChecked(this.mRemote, data, reply, 69)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method unregisterAssetInstallSessionListener is unimplemented.");
                        }
                        return sDefaultImpl.unregisterAssetInstallSessionListener(iAssetInstallSessionListener);
                    }
                    reply.readException();
                    return reply.readBoolean();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean registerAppInstallQueueListener(IAppInstallQueueListener iAppInstallQueueListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAppManager.DESCRIPTOR);
                    // Same layout as the other listener calls, under transaction 75; only the code
                    // distinguishes register from unregister.
                    data.writeStrongInterface(iAppInstallQueueListener);
                    if (!transactChecked(this.mRemote, data, reply, 75)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method registerAppInstallQueueListener is unimplemented.");
                        }
                        return sDefaultImpl.registerAppInstallQueueListener(iAppInstallQueueListener);
                    }
                    reply.readException();
                    return reply.readBoolean();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean unregisterAppInstallQueueListener(IAppInstallQueueListener iAppInstallQueueListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAppManager.DESCRIPTOR);
                    // Transaction 76 mirrors 75 with an identical request body.
                    data.writeStrongInterface(iAppInstallQueueListener);
                    if (!transactChecked(this.mRemote, data, reply, 76)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method unregisterAppInstallQueueListener is unimplemented.");
                        }
                        return sDefaultImpl.unregisterAppInstallQueueListener(iAppInstallQueueListener);
                    }
                    reply.readException();
                    return reply.readBoolean();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final boolean unregisterListener() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Only the token is sent, so this call cannot name which listener to drop.
                    data.writeInterfaceToken(IAppManager.DESCRIPTOR);
                    if (!transactChecked(this.mRemote, data, reply, 21)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method unregisterListener is unimplemented.");
                        }
                        return sDefaultImpl.unregisterListener();
                    }
                    reply.readException();
                    return reply.readBoolean();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final ViewerPurchasesResponseResult getViewerPurchases(String codeVersion, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    data.writeString(str);
                    // Transaction 31: token, codeVersion, then str.
                    if (!transactChecked(this.mRemote, data, reply, 31)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method getViewerPurchases is unimplemented.");
                        }
                        return sDefaultImpl.getViewerPurchases(codeVersion, str);
                    }
                    reply.readException();
                    // Null when the remote wrote the absent marker.
                    return reply.readTypedObject(ViewerPurchasesResponseResult.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final ViewerPurchasesResponseResult getViewerPurchasesDurableCache(String codeVersion, String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    data.writeString(str);
                    // Same request layout as getViewerPurchases; only transaction code 32 differs,
                    // and the result is read with the same CREATOR.
                    if (!transactChecked(this.mRemote, data, reply, 32)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method getViewerPurchasesDurableCache is unimplemented.");
                        }
                        return sDefaultImpl.getViewerPurchasesDurableCache(codeVersion, str);
                    }
                    reply.readException();
                    return reply.readTypedObject(ViewerPurchasesResponseResult.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final AssetSetting getAssetSetting(AssetRequestPayload payload, String codeVersion) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    data.writeTypedObject(payload, 0);
                    // Transaction 73 uses the same layout as getAsset but reads the result with
                    // AssetSetting.CREATOR.
                    if (!this.mRemote.transact(73, data, reply, 0)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method getAssetSetting is unimplemented.");
                        }
                        return sDefaultImpl.getAssetSetting(payload, codeVersion);
                    }
                    reply.readException();
                    return reply.readTypedObject(AssetSetting.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final List<AssetInfo> getAssetsForPackage(String codeVersion) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    // The token and codeVersion are the whole request.
                    if (!transactChecked(this.mRemote, data, reply, 13)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method getAssetsForPackage is unimplemented.");
                        }
                        return sDefaultImpl.getAssetsForPackage(codeVersion);
                    }
                    reply.readException();
                    // Built with AssetInfo.CREATOR, and null when the reply length is -1.
                    return reply.createTypedArrayList(AssetInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String getVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAppManager.DESCRIPTOR);
                    // Transaction 1 carries only the token.
                    if (!transactChecked(this.mRemote, data, reply, 1)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method getVersion is unimplemented.");
                        }
                        return sDefaultImpl.getVersion();
                    }
                    reply.readException();
                    // readString returns null when the remote wrote a null string.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final PackageInfo getPackageInfo(PackageInfoArg packageInfoArg, String codeVersion) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    data.writeTypedObject(packageInfoArg, 0);
                    // Transaction 29, with the same fields as getPackageInfoById.
                    if (!this.mRemote.transact(29, data, reply, 0)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method getPackageInfo is unimplemented.");
                        }
                        return sDefaultImpl.getPackageInfo(packageInfoArg, codeVersion);
                    }
                    reply.readException();
                    return reply.readTypedObject(PackageInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final InstallerInfo getInstallerInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAppManager.DESCRIPTOR);
                    // Token only. The result is read with InstallerInfo.CREATOR and may be null.
                    if (!transactChecked(this.mRemote, data, reply, 9)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method getInstallerInfo is unimplemented.");
                        }
                        return sDefaultImpl.getInstallerInfo();
                    }
                    reply.readException();
                    return reply.readTypedObject(InstallerInfo.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String install(AssetRequestPayload assetRequestPayload, String codeVersion, int i) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    // i is written before the payload; the remote reads in this wire order, not in
                    // parameter order.
                    data.writeInt(i);
                    data.writeTypedObject(assetRequestPayload, 0);
                    if (!this.mRemote.transact(3, data, reply, 0)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method install is unimplemented.");
                        }
                        return sDefaultImpl.install(assetRequestPayload, codeVersion, i);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String resume(AssetRequestPayload assetRequestPayload, String codeVersion) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    data.writeTypedObject(assetRequestPayload, 0);
                    // Transaction 6 uses the same layout as cancel and uninstallAsset; each reads
                    // back a single string.
                    if (!this.mRemote.transact(6, data, reply, 0)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method resume is unimplemented.");
                        }
                        return sDefaultImpl.resume(assetRequestPayload, codeVersion);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String cancel(AssetRequestPayload assetRequestPayload, String codeVersion) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    data.writeTypedObject(assetRequestPayload, 0);
                    // Transaction 4: header, then the payload with its presence marker.
                    if (!this.mRemote.transact(4, data, reply, 0)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method cancel is unimplemented.");
                        }
                        return sDefaultImpl.cancel(assetRequestPayload, codeVersion);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final String uninstallAsset(AssetRequestPayload assetRequestPayload, String codeVersion) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    writeInterfaceHeader(data, codeVersion);
                    data.writeTypedObject(assetRequestPayload, 0);
                    // Transaction 8 uses the same request body as resume and cancel.
                    if (!this.mRemote.transact(8, data, reply, 0)) {
                        if (sDefaultImpl == null) {
                            throw new RemoteException("Method uninstallAsset is unimplemented.");
                        }
                        return sDefaultImpl.uninstallAsset(assetRequestPayload, codeVersion);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                // Returns the wrapped remote binder, so passing it back to asInterface yields
                // another Proxy over the same binder.
                return this.mRemote;
            }

            // Rethrows any throwable unchanged without declaring it.
            @SuppressWarnings("unchecked")
            private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                // The cast is unchecked, so the throwable leaves with its real type. The
                // RuntimeException return type exists only so callers can write throw
                // sneakyThrow(...).
                throw (T) thrown;
            }
        }
    }

    /**
     * Each method is final and returns null, false or 0, and setLanguagePack does nothing. A
     * subclass can add members but cannot change any of these results.
     */
    public static abstract class Default implements IAppManager {
        @Override
        public final IBinder asBinder() {
            // With no binder, passing a Default to writeStrongInterface would send a null binder,
            // so it can serve only inside this process.
            return null;
        }

        @Override
        public final String cancel(AssetRequestPayload assetRequestPayload, String codeVersion) throws RemoteException {
            // Callers receive null, the same value Proxy.cancel gives when the remote writes a
            // null string.
            return null;
        }

        @Override
        public final List getAllPackageInfo(PackageInfoArg packageInfoArg, int i, int i2) throws RemoteException {
            // Null rather than an empty list, so callers iterating the result must check first.
            return null;
        }

        @Override
        public final AssetInfo getAsset(AssetRequestPayload assetRequestPayload, String codeVersion) throws RemoteException {
            return null;
        }

        @Override
        public final AssetSetting getAssetSetting(AssetRequestPayload assetRequestPayload, String codeVersion) throws RemoteException {
            return null;
        }

        @Override
        public final List<AssetInfo> getAssetsForPackage(String codeVersion) throws RemoteException {
            return null;
        }

        @Override
        public final String getImageUri(String codeVersion, int i) throws RemoteException {
            return null;
        }

        @Override
        public final InstallerInfo getInstallerInfo() throws RemoteException {
            return null;
        }

        @Override
        public final PackageInfo getPackageInfo(PackageInfoArg packageInfoArg, String codeVersion) throws RemoteException {
            return null;
        }

        @Override
        public final PackageInfo getPackageInfoById(PackageInfoArg packageInfoArg, String codeVersion) throws RemoteException {
            return null;
        }

        @Override
        public final String getVersion() throws RemoteException {
            return null;
        }

        @Override
        public final ViewerPurchasesResponseResult getViewerPurchases(String codeVersion, String str) throws RemoteException {
            return null;
        }

        @Override
        public final ViewerPurchasesResponseResult getViewerPurchasesDurableCache(String codeVersion, String str) throws RemoteException {
            return null;
        }

        @Override
        public final String install(AssetRequestPayload assetRequestPayload, String codeVersion, int i) throws RemoteException {
            return null;
        }

        @Override
        public final boolean registerAppInstallQueueListener(IAppInstallQueueListener iAppInstallQueueListener) throws RemoteException {
            // Every register and unregister method here returns false without keeping any
            // reference to the listener.
            return false;
        }

        @Override
        public final boolean registerAssetInstallSessionListener(IAssetInstallSessionListener iAssetInstallSessionListener) throws RemoteException {
            return false;
        }

        @Override
        public final boolean registerAsyncListener(IAppManagerListenerOneway iAppManagerListenerOneway) throws RemoteException {
            return false;
        }

        @Override
        public final String resume(AssetRequestPayload assetRequestPayload, String codeVersion) throws RemoteException {
            return null;
        }

        @Override
        public final void setLanguagePack(String codeVersion, String str) throws RemoteException {
        }

        @Override
        public final int startAssetsInstallSession(String codeVersion, List list, int i) throws RemoteException {
            // 0 is returned for every codeVersion, list and i.
            return 0;
        }

        @Override
        public final String uninstallAsset(AssetRequestPayload assetRequestPayload, String codeVersion) throws RemoteException {
            return null;
        }

        @Override
        public final boolean unregisterAppInstallQueueListener(IAppInstallQueueListener iAppInstallQueueListener) throws RemoteException {
            return false;
        }

        @Override
        public final boolean unregisterAssetInstallSessionListener(IAssetInstallSessionListener iAssetInstallSessionListener) throws RemoteException {
            return false;
        }

        @Override
        public final boolean unregisterListener() throws RemoteException {
            // False, with no state changed, since Default holds no listeners.
            return false;
        }
    }
}
