/*
 * Receives app-manager event callbacks over Binder. A remote sender picks a listener method by
 * transaction code, and Stub.onTransact reads that method's arguments from the incoming Parcel and
 * calls the abstract method that a subclass implements. Listener dispatches write nothing to the
 * reply parcel, so the sender gets no answer back; only the version query replies. Arguments are
 * strings, single records read through each type's CREATOR, or lists built through the same
 * CREATORs.
 */
package com.meta.libraries.appmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IAppManagerListenerOneway extends IInterface {
    /**
     * Replacing each '$' with '.' yields this interface's fully qualified name. The sender must
     * write this same token first, because onTransact checks it before reading any arguments.
     */
    String DESCRIPTOR = "com$meta$libraries$appmanager$aidl$IAppManagerListenerOneway".replace('$', '.');

    int getInterfaceVersion() throws RemoteException;

    void onAllCloudBackupsDeleted() throws RemoteException;

    void onAllInstallJobsCompleted() throws RemoteException;

    void onCurrentDeviceCloudBackupDataChanged(String str, List<CloudBackupInfo> list) throws RemoteException;

    @Deprecated
    void onDownloadProgressChanged(String str, PackageInfoLite packageInfoLite) throws RemoteException;

    void onGroupsUpdated(List<Group> list) throws RemoteException;

    void onImageChanged(String str, ImageChangedResult imageChangedResult) throws RemoteException;

    void onInstallJobCompleted(InstallJobResult installJobResult) throws RemoteException;

    void onInstallJobSuspended(InstallJobSuspendedEvent installJobSuspendedEvent) throws RemoteException;

    void onInstallerInfoChanged(InstallerInfo installerInfo) throws RemoteException;

    void onLibraryContentFetched(EntitlementFetchResult entitlementFetchResult) throws RemoteException;

    void onPackageDownloadProgressChanged(PackageInstallSession packageInstallSession) throws RemoteException;

    void onPackageInstallStatusChanged(PackageInstallSession packageInstallSession) throws RemoteException;

    @Deprecated
    void onPackageStatusChanged(String str, PackageInfoLite packageInfoLite) throws RemoteException;

    void onPackageUpdateAvailabilityChanged(PackageInfo packageInfo) throws RemoteException;

    @Deprecated
    void onPagesUpdated(List<Page> list) throws RemoteException;

    void onShortcutsChanged(String str, List<Shortcut> list) throws RemoteException;

    @Deprecated
    void onUpdateAvailabilityChanged(PackageInfoLite packageInfoLite) throws RemoteException;

    void onUserGeneratedLinkContentChanged(List<UserGeneratedLinkInfo> list) throws RemoteException;

    void onWorldContentChanged(WorldContentChangedResult worldContentChangedResult) throws RemoteException;

    /**
     * A subclass completes this Binder endpoint by implementing the listener methods. The
     * constants name each method's wire code, but onTransact switches on literal values, so
     * changing a constant alone does not change dispatch; both must agree with the codes the
     * sender uses.
     */
    public static abstract class Stub extends Binder implements IAppManagerListenerOneway {
        public static final int TRANSACTION_getInterfaceVersion = 16777215;
        public static final int TRANSACTION_onAllCloudBackupsDeleted = 12;
        public static final int TRANSACTION_onAllInstallJobsCompleted = 4;
        public static final int TRANSACTION_onCurrentDeviceCloudBackupDataChanged = 5;
        public static final int TRANSACTION_onDownloadProgressChanged = 2;
        public static final int TRANSACTION_onGroupsUpdated = 19;
        public static final int TRANSACTION_onImageChanged = 15;
        public static final int TRANSACTION_onInstallJobCompleted = 6;
        public static final int TRANSACTION_onInstallJobSuspended = 13;
        public static final int TRANSACTION_onInstallerInfoChanged = 3;
        public static final int TRANSACTION_onLibraryContentFetched = 8;
        public static final int TRANSACTION_onPackageDownloadProgressChanged = 10;
        public static final int TRANSACTION_onPackageInstallStatusChanged = 9;
        public static final int TRANSACTION_onPackageStatusChanged = 1;
        public static final int TRANSACTION_onPackageUpdateAvailabilityChanged = 11;
        public static final int TRANSACTION_onPagesUpdated = 18;
        public static final int TRANSACTION_onShortcutsChanged = 14;
        public static final int TRANSACTION_onUpdateAvailabilityChanged = 7;
        public static final int TRANSACTION_onUserGeneratedLinkContentChanged = 17;
        public static final int TRANSACTION_onWorldContentChanged = 16;

        /**
         * Registering this object with DESCRIPTOR lets queryLocalInterface in the same process
         * hand back this instance directly.
         */
        public Stub() {
            attachInterface(this, IAppManagerListenerOneway.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Here i is the transaction code, parcel holds the sender's arguments, parcel2 is the
         * reply, and i2 holds the call flags, which are passed unchanged to the base class.
         * Returning true marks the code as handled.
         */
        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            String str = IAppManagerListenerOneway.DESCRIPTOR;
            // Every code from 1 to 16777215 gets the token check first. A code in this range
            // without a case, such as 20, passes the check, leaves the switch and reaches the base
            // class below.
            if (i >= 1 && i <= 16777215) {
                // Throws a SecurityException when the parcel does not start with DESCRIPTOR, so
                // data meant for another interface is never read as arguments.
                parcel.enforceInterface(str);
                switch (i) {
                    // This is the only case that writes a reply: a no-exception marker, then the
                    // version 5, which the caller must read in that order.
                    case 16777215:
                        parcel2.writeNoException();
                        parcel2.writeInt(5);
                        return true;
                    // Listener cases read arguments in the order the sender wrote them and leave
                    // the reply empty. Swapping two reads would hand one argument's bytes to the
                    // other.
                    case 1:
                        // readTypedObject returns null when the sender wrote a null record, so
                        // implementations may receive null here and in the other single-record
                        // cases.
                        onPackageStatusChanged(parcel.readString(), parcel.readTypedObject(PackageInfoLite.CREATOR));
                        return true;
                    case 2:
                        onDownloadProgressChanged(parcel.readString(), parcel.readTypedObject(PackageInfoLite.CREATOR));
                        return true;
                    case 3:
                        onInstallerInfoChanged(parcel.readTypedObject(InstallerInfo.CREATOR));
                        return true;
                    case 4:
                        onAllInstallJobsCompleted();
                        return true;
                    case 5:
                        // createTypedArrayList builds a fresh list whose elements come from the
                        // given CREATOR. A list sent as null arrives as null, not as an empty
                        // list.
                        onCurrentDeviceCloudBackupDataChanged(parcel.readString(), parcel.createTypedArrayList(CloudBackupInfo.CREATOR));
                        return true;
                    case 6:
                        onInstallJobCompleted(parcel.readTypedObject(InstallJobResult.CREATOR));
                        return true;
                    case 7:
                        onUpdateAvailabilityChanged(parcel.readTypedObject(PackageInfoLite.CREATOR));
                        return true;
                    case 8:
                        onLibraryContentFetched(parcel.readTypedObject(EntitlementFetchResult.CREATOR));
                        return true;
                    case 9:
                        onPackageInstallStatusChanged(parcel.readTypedObject(PackageInstallSession.CREATOR));
                        return true;
                    case 10:
                        onPackageDownloadProgressChanged(parcel.readTypedObject(PackageInstallSession.CREATOR));
                        return true;
                    case 11:
                        onPackageUpdateAvailabilityChanged(parcel.readTypedObject(PackageInfo.CREATOR));
                        return true;
                    case 12:
                        onAllCloudBackupsDeleted();
                        return true;
                    case 13:
                        onInstallJobSuspended(parcel.readTypedObject(InstallJobSuspendedEvent.CREATOR));
                        return true;
                    case 14:
                        onShortcutsChanged(parcel.readString(), parcel.createTypedArrayList(Shortcut.CREATOR));
                        return true;
                    case 15:
                        onImageChanged(parcel.readString(), parcel.readTypedObject(ImageChangedResult.CREATOR));
                        return true;
                    case 16:
                        onWorldContentChanged(parcel.readTypedObject(WorldContentChangedResult.CREATOR));
                        return true;
                    case 17:
                        onUserGeneratedLinkContentChanged(parcel.createTypedArrayList(UserGeneratedLinkInfo.CREATOR));
                        return true;
                    case 18:
                        onPagesUpdated(parcel.createTypedArrayList(Page.CREATOR));
                        return true;
                    case 19:
                        onGroupsUpdated(parcel.createTypedArrayList(Group.CREATOR));
                        return true;
                }
            } else if (i == 1598968902) {
                // This is the one code outside the range that is handled here. It replies with the
                // descriptor string and skips the token check, so a caller can learn which
                // interface this binder serves.
                parcel2.writeString(str);
                return true;
            }
            // Unmatched codes, whether inside or outside the range, get Binder's default handling.
            return super.onTransact(i, parcel, parcel2, i2);
        }
    }
}
