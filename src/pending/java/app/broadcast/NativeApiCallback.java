/*
 * Forwards API availability changes to native code through NativeApiManager. Both callbacks hold
 * the manager's lock and make the native call only while nativeHandle is nonzero.
 */
package app.broadcast;

import com.lorletix.presence.sdk.NativeApiManager;
import com.lorletix.presence.stable.IPresenceServiceApi;

public final class NativeApiCallback implements ApiAvailabilityListener {
  public final NativeApiManager manager;

  public NativeApiCallback(NativeApiManager nativeApiManager) {
    this.manager = nativeApiManager;
  }

  @Override
  public final void onApiAvailable(IPresenceServiceApi api) {
    NativeApiManager nativeApiManager = this.manager;
    synchronized (nativeApiManager.lock) {
      if (nativeApiManager.nativeHandle != 0) {
        // The native side receives the raw binder from asBinder() rather than the Java interface.
        NativeApiManager.nativeOnApiAvailable(nativeApiManager.nativeHandle, api.asBinder());
      }
    }
  }

  @Override
  public final void onApiUnavailable() {
    NativeApiManager nativeApiManager = this.manager;
    synchronized (nativeApiManager.lock) {
      if (nativeApiManager.nativeHandle != 0) {
        NativeApiManager.nativeOnApiNotAvailable(nativeApiManager.nativeHandle);
      }
    }
  }
}
