/*
 * Open no-op base for the asset install session binder callback: the three callbacks do nothing
 * until a subclass overrides them, and getInterfaceVersion is final at 5.
 */
package com.meta.libraries.appmanager

import android.os.RemoteException
import com.meta.libraries.appmanager.aidl.IAssetInstallSessionListener

open class AssetInstallSessionListener : IAssetInstallSessionListener.Stub() {
    @Throws(RemoteException::class)
    override fun onAssetDownloadProgressChanged(packageName: Int, session: Long, bytes: Long) {}

    @Throws(RemoteException::class)
    override fun onAssetInstallSessionCompleted(packageName: Int, result: Int) {}

    @Throws(RemoteException::class)
    override fun onAssetInstallStatusChanged(packageName: Int, result: Int) {}

    @Throws(RemoteException::class)
    final override fun getInterfaceVersion(): Int {
        return 5
    }
}
