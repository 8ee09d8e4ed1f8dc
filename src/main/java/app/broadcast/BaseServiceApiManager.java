/*
 * Keeps one binding to the presence service and the API interface it yields, with bind, unbind and
 * state changes serialized on a shared lock. bind() calls bindService once and posts BindRetryTask
 * on the main-looper handler when that fails. ApiServiceConnection callbacks then call attachApi
 * with the new interface or with null, and call notifyApiUnavailable when the link is lost.
 * attachApi registers a status listener with the service through a raw binder transaction, and
 * that listener later reports availability. notifyApiUnavailable and attachApi cast this to
 * PresenceApiManager, so they work only on that subclass.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;

import com.facebook.infer.annotation.Nullsafe;
import com.lorletix.presence.stable.IPresenceServiceApi;

@Nullsafe(Nullsafe.Mode.LOCAL)
public abstract class BaseServiceApiManager {

  /**
   * Guards bound, state and api, and is held by bind, unbind, notifyApiUnavailable and every
   * ApiServiceConnection callback.
   */
  public final Object lock = new Object();

  public final Context context;
  /**
   * Retry and rebind tasks posted here run in order on the main thread.
   */
  public final Handler handler = new Handler(android.os.Looper.getMainLooper());
  public final ServiceConnection connection = new ApiServiceConnection(this);

  /**
   * Set by attachApi, and null while no service interface is attached.
   */
  public @Nullable IInterface api = null;

  /**
   * Set by a successful bindService and cleared by unbind; bind() does nothing while it is true,
   * so only one binding is requested at a time.
   */
  public boolean bound = false;

  /**
   * Compared with ActionType.UNAVAILABLE so that listeners hear about a loss once rather than on
   * every callback.
   */
  public Integer state = ActionType.IDLE;

  public String packageName = null;
  public String serviceClassName = null;
  public String serviceAction = null;
  public Class<?> logClass = null;

  public BaseServiceApiManager(Context context) {
    this.context = context;
    packageName = "com.lorletix.presence";
    serviceClassName = "com.lorletix.presence.services.presence.PresenceService";
    serviceAction = "com.lorletix.presence.StablePresenceService";
    logClass = this.getClass();
  }

  /**
   * Calls bindService() unless already bound.
   * A bindService() call is made at most once at any given time.
   * The connection is re-initiated upon losing services.
   */
  public final void bind() {
    synchronized (lock) {
      if (!bound) {
        Intent intent = new Intent();
        intent.setClassName(packageName, serviceClassName).setAction(serviceAction);
        // If bindService returns false, bound stays false, so the retry's call to bind() tries
        // again from scratch.
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
          Log.e(FormatHelper.concat3("PresenceAPK(", logClass.getSimpleName(), ")"), "Failed to bind to " + serviceClassName + " service.");
          try {
            // unbindService is still called after a failed bind. An IllegalArgumentException for a
            // connection the system never registered is caught and only logged.
            context.unbindService(connection);
          } catch (IllegalArgumentException e) {
            Log.w(
                FormatHelper.concat3("PresenceAPK(", getClass().getSimpleName(), ")"),
                "unbind unregistered service. This could be caused by unbinding from different context of binding, and/or unbinding twice of the same service.");
          }
          // Could not bind, retry in 2 seconds.
          handler.postDelayed(new BindRetryTask(this), 2000L);
        }
      }
    }
  }

  /** Calls unbindService() */
  public void unbind() {
    // Signal API unavailable since we're about to unbind from service.
    notifyApiUnavailable();
    // Removing callbacks with a null token drops every runnable pending on this handler, including
    // rebind tasks posted by ApiServiceConnection, not only bind retries.
    synchronized (lock) {
      // Drop any pending bind retry so it cannot rebind after this unbind.
      handler.removeCallbacksAndMessages(null);
      if (bound) {
        bound = false;
        try {
          context.unbindService(connection);
        } catch (IllegalArgumentException e) {
          Log.w(
              FormatHelper.concat3("PresenceAPK(", getClass().getSimpleName(), ")"),
              "unbind unregistered service. This could be caused by unbinding from different context of binding, and/or unbinding twice of the same service.");
        }
      }
    }
  }



    public final void notifyApiUnavailable() {
        synchronized (lock) {
            // The check and the update happen under the lock, so of several concurrent callers
            // only the first goes on to notify; the listener call and the apiReady reset run
            // outside the lock.
            if (state == ActionType.UNAVAILABLE) {
                return;
            } else {
                state = ActionType.UNAVAILABLE;
            }
        }
        PresenceApiManager manager = (PresenceApiManager) this;
        manager.apiListener.onApiUnavailable();
        manager.apiReady.set(false);
    }

  public final void attachApi(@Nullable IInterface api) {
    PresenceApiManager manager = (PresenceApiManager) this;
    synchronized (this) {
      // A null api takes the else branch, which clears both the interface and the status listener,
      // so the next non-null api registers a fresh listener.
      if (api != null) {
        this.api = api;

        // Set the status listener for this class.
        IPresenceServiceApi presenceApi = (IPresenceServiceApi) api;
        if (presenceApi != null) {
          // An existing listener is reused and a new one is created only when none is stored, in
          // each case pointing back at this manager.
          PresenceApiManager.ApiStatusListener listener = manager.apiStatusListener;
          if (listener == null) {
            listener = new PresenceApiManager.ApiStatusListener();
            listener.manager = manager;
            manager.apiStatusListener = listener;
          }
          try {
            // setApiStatusListener transaction on the service proxy.
            IPresenceServiceApi.Stub.Proxy proxy = (IPresenceServiceApi.Stub.Proxy) presenceApi;
            // Both parcels are recycled in the finally block, whether transact succeeds or throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
              data.writeInterfaceToken(IPresenceServiceApi.DESCRIPTOR);
              data.writeStrongInterface(listener);
              // A false return from transact is turned into a RemoteException and logged like any
              // other remote failure; api stays attached either way.
              if (!proxy.mRemote.transact(11, data, reply, 0)) {
                throw new RemoteException("Method setApiStatusListener is unimplemented.");
              }
              // readException rethrows an exception that the service wrote into the reply, which
              // is how a service-side NullPointerException reaches the catch below.
              reply.readException();
            } finally {
              reply.recycle();
              data.recycle();
            }
          } catch (RemoteException e) {
            FormatHelper.logException(
                PresenceApiManager.class, "setApiStatusListener() caught remote exception", e);
          } catch (NullPointerException e) {
            // The listener may arrive as null at the service after binder serialization.
            FormatHelper.logException(
                PresenceApiManager.class,
                "setApiStatusListener() service rejected listener as null, likely a binder"
                    + " serialization issue",
                e);
          }
        }
      } else {
        this.api = null;
        manager.apiStatusListener = null;
      }
    }
  }

}
