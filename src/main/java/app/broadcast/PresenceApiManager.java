package app.broadcast;

import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Nullsafe;
import com.lorletix.presence.IApiStatusListener;
import com.lorletix.presence.stable.IPresenceServiceApi;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Manages the lifecycle of the {@link IPresenceServiceApi} service connection.
 *
 * This class does not guarantee that the wrapped {@link IPresenceServiceApi} is valid.
 * This class retries connection when binding fails, the service disconnects, the binding dies
 * or the binding is null.
 */
@Nullsafe(Nullsafe.Mode.LOCAL)
public final class PresenceApiManager extends BaseServiceApiManager {
  /**
   * Created on the first attachApi and reused across reconnects; volatile because unbind reads it
   * without holding any lock.
   */
  public volatile @Nullable ApiStatusListener apiStatusListener;
    public ApiAvailabilityListener apiListener;
  public boolean initialized = false;
    /**
     * Set back to false by notifyApiUnavailable whenever the API is reported lost.
     */
    public final AtomicBoolean apiReady = new AtomicBoolean(false);

  public PresenceApiManager(Context context, ApiAvailabilityListener apiListener) {
    super(context);
    this.apiListener = apiListener;
  }


  /**
   * super.unbind() runs first, so listeners hear onApiUnavailable and unbindService is called
   * before the status listener is unregistered from the service.
   */
  @Override
  public final void unbind() {
    super.unbind();
    if (apiStatusListener != null) {
      IPresenceServiceApi api = (IPresenceServiceApi) super.api;
      if (api != null) {
        try {
          ApiStatusListener listener = apiStatusListener;
          // unsetApiStatusListener transaction on the service proxy.
          IPresenceServiceApi.Stub.Proxy proxy = (IPresenceServiceApi.Stub.Proxy) api;
          Parcel data = Parcel.obtain();
          Parcel reply = Parcel.obtain();
          try {
            data.writeInterfaceToken(IPresenceServiceApi.DESCRIPTOR);
            data.writeStrongInterface(listener);
            // 21 is the unsetApiStatusListener transaction code and must match the service side; a
            // false return means the remote lacks it.
            if (!proxy.mRemote.transact(21, data, reply, 0)) {
              throw new RemoteException("Method unsetApiStatusListener is unimplemented.");
            }
            // Rethrows any exception the service wrote into the reply.
            reply.readException();
          } finally {
            reply.recycle();
            data.recycle();
          }
        } catch (RemoteException e) {
          FormatHelper.logException(
              PresenceApiManager.class, "unsetApiStatusListener() caught remote exception", e);
        }
      }
      // Detach the listener from this manager.
      apiStatusListener.manager = null;
    }
  }

  /**
   * Binder stub handed to the service; its manager field is null once unbind has run.
   */
  public static final class ApiStatusListener extends IApiStatusListener.Stub {
    public @Nullable PresenceApiManager manager;

    /** The service reports its API available (the attached api is handed on) or gone. */
    @Override
    public void onApiStatusChanged(boolean available) {
      PresenceApiManager current = manager;
      if (current == null) {
        return;
      }
      if (available && current.api != null) {
        current.apiReady.set(true);
        current.apiListener.onApiAvailable((IPresenceServiceApi) current.api);
      } else {
        current.apiReady.set(false);
        current.notifyApiUnavailable();
      }
    }
  }


}
