/*
 * Declares what the asset-file service needs from the app manager client: connecting and
 * disconnecting with a Context and connection listener, and adding or removing asset install
 * session listeners.
 */
package horizon.platform.service.assetfile

import app.broadcast.AppManagerClient

import android.content.Context
import com.meta.libraries.appmanager.AssetInstallSessionListener
import app.broadcast.ServiceConnectionListener

interface AppManagerClientWrapper {
  fun connect(context: Context, listener: ServiceConnectionListener)

  fun disconnect(context: Context, listener: ServiceConnectionListener)

  fun registerAssetInstallSessionListener(listener: AssetInstallSessionListener)

  fun unregisterAssetInstallSessionListener(listener: AssetInstallSessionListener)
}
