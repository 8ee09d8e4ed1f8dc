/*
 * Gives a ready-made binder callback object for the app manager listener interface by extending
 * the generated IAppManagerListenerOneway.Stub and giving every callback an empty body. A subclass
 * overrides only the events it cares about and inherits no-ops for the rest. An instance is handed
 * to the remote side, and that side's calls arrive here through the binder. The one fixed piece is
 * getInterfaceVersion, which is final and reports 5 for all subclasses.
 */
package com.meta.libraries.appmanager

import android.os.RemoteException
import com.meta.libraries.appmanager.aidl.CloudBackupInfo
import com.meta.libraries.appmanager.aidl.EntitlementFetchResult
import com.meta.libraries.appmanager.aidl.Group
import com.meta.libraries.appmanager.aidl.IAppManagerListenerOneway
import com.meta.libraries.appmanager.aidl.ImageChangedResult
import com.meta.libraries.appmanager.aidl.InstallJobResult
import com.meta.libraries.appmanager.aidl.InstallJobSuspendedEvent
import com.meta.libraries.appmanager.aidl.InstallerInfo
import com.meta.libraries.appmanager.aidl.PackageInfo
import com.meta.libraries.appmanager.aidl.PackageInfoLite
import com.meta.libraries.appmanager.aidl.PackageInstallSession
import com.meta.libraries.appmanager.aidl.Page
import com.meta.libraries.appmanager.aidl.Shortcut
import com.meta.libraries.appmanager.aidl.UserGeneratedLinkInfo
import com.meta.libraries.appmanager.aidl.WorldContentChangedResult

open class AppManagerListener : IAppManagerListenerOneway.Stub() {

    /**
     * Deprecated callbacks still need bodies because the stub leaves each interface method
     * abstract, so dropping one would stop the class from compiling.
     */
    @Deprecated("Deprecated in Java")
    @Throws(RemoteException::class)
    override fun onPackageStatusChanged(
        packageName: String,
        packageInfoLite: PackageInfoLite,
    ) {
    }

    @Deprecated("Deprecated in Java")
    @Throws(RemoteException::class)
    override fun onDownloadProgressChanged(
        packageName: String,
        packageInfoLite: PackageInfoLite,
    ) {
    }

    @Throws(RemoteException::class)
    override fun onGroupsUpdated(groups: List<Group>) {
    }

    @Deprecated("Deprecated in Java")
    @Throws(RemoteException::class)
    override fun onUpdateAvailabilityChanged(packageInfo: PackageInfoLite) {
    }

    @Throws(RemoteException::class)
    override fun onPackageUpdateAvailabilityChanged(
        packageInfo: PackageInfo,

    ) {
    }

    @Throws(RemoteException::class)
    override fun onImageChanged(id: String, result: ImageChangedResult) {
    }

    @Throws(RemoteException::class)
    override fun onShortcutsChanged(id: String, shortcuts: MutableList<Shortcut>) {
    }

    /**
     * The result is nullable here, so an override must handle a completion that carries no result.
     */
    @Throws(RemoteException::class)
    override fun onInstallJobCompleted(result: InstallJobResult?) {
    }

    @Throws(RemoteException::class)
    override fun onInstallJobSuspended(result: InstallJobSuspendedEvent) {
    }

    @Deprecated("Deprecated in Java")
    @Throws(RemoteException::class)
    override fun onPagesUpdated(installedPages: List<Page>) {
    }

    @Throws(RemoteException::class)
    override fun onPackageInstallStatusChanged(session: PackageInstallSession) {
    }

    /**
     * Unlike its neighbours, this callback declares no RemoteException, and its result may be
     * null.
     */
    override fun onLibraryContentFetched(result: EntitlementFetchResult?) {
    }

    @Throws(RemoteException::class)
    override fun onAllInstallJobsCompleted() {
    }

    @Throws(RemoteException::class)
    override fun onPackageDownloadProgressChanged(
        session: PackageInstallSession,
    ) {
    }

    @Throws(RemoteException::class)
    override fun onInstallerInfoChanged(installerInfo: InstallerInfo) {
    }

    @Throws(RemoteException::class)
    override fun onUserGeneratedLinkContentChanged(linksInfo: MutableList<UserGeneratedLinkInfo>) {
    }

    @Throws(RemoteException::class)
    override fun onWorldContentChanged(result: WorldContentChangedResult) {
    }

    /**
     * Either the package id or the backup list may be null, so overrides must not assume both are
     * present.
     */
    @Throws(RemoteException::class)
    override fun onCurrentDeviceCloudBackupDataChanged(
        packageId: String?,
        backupInfoList: MutableList<CloudBackupInfo>?,
    ) {
    }

    @Throws(RemoteException::class)
    override fun onAllCloudBackupsDeleted() {
    }

    /**
     * Final so that no subclass can report a different version, and the binder answers version
     * queries with this fixed 5.
     */
    @Throws(RemoteException::class)
    final override fun getInterfaceVersion(): Int {
        return 5
    }
}
