/*
 * Implements the wrapper by passing each call unchanged to the static AppManagerClient, so code
 * that holds the interface can be given another implementation. This class keeps no state of its
 * own.
 */
package horizon.platform.service.assetfile

import android.content.Context
import com.meta.libraries.appmanager.AssetInstallSessionListener
import app.broadcast.AppManagerClient
import app.broadcast.ServiceConnectionListener

class AppManagerClientWrapperImpl : AppManagerClientWrapper {
  override fun connect(context: Context, listener: ServiceConnectionListener) {
    AppManagerClient.connect(context, listener)
  }

  override fun disconnect(context: Context, listener: ServiceConnectionListener) {
    AppManagerClient.disconnect(context, listener)
  }

  override fun registerAssetInstallSessionListener(listener: AssetInstallSessionListener) {
    // Listeners go into AppManagerClient's shared sessionListeners, so registrations made through
    // any instance of this class reach the same collection.
    AppManagerClient.sessionListeners.addListener(listener)
  }

  override fun unregisterAssetInstallSessionListener(listener: AssetInstallSessionListener) {
    AppManagerClient.sessionListeners.removeListener(listener)
  }
}
