package app.broadcast;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import com.lorletix.presence.stable.IPresenceServiceApi;

/**
 * Forwards binding callbacks to the owner under owner.lock; every loss path reports unavailable,
 * clears the api and schedules unbind plus bind.
 */
public final class ApiServiceConnection implements ServiceConnection {

    public final BaseServiceApiManager owner;

    public ApiServiceConnection(final BaseServiceApiManager apiServiceManager) {
        owner = apiServiceManager;
    }

    @Override
    public void onServiceConnected(final ComponentName componentName, final IBinder iBinder) {
        synchronized (owner.lock) {
            // The component name is evaluated but not logged.
            if (componentName != null) {
                componentName.toString();
            }

            // Keep the cached API while its binder is still alive.
            final IInterface cachedApi = owner.api;
            // A repeated connect while the cached binder is alive is ignored, and the new binder
            // is not used.
            if (cachedApi != null) {
                final IBinder apiBinder = cachedApi.asBinder();
                if (apiBinder != null && apiBinder.isBinderAlive()) {
                    return;
                }
                // The cached binder is dead; notify listeners and drop it.
                owner.notifyApiUnavailable();
                // Listeners are told of the loss before the api reference is cleared.
                owner.attachApi(null);
            }
            try {
                final IPresenceServiceApi newApi;
                // A null binder attaches null, which clears the api and the listener reference.
                if (iBinder == null) {
                    newApi = null;
                } else {
                    newApi =
                            getLocalInterfaceOrProxyFromBinder(
                                    iBinder, IPresenceServiceApi.DESCRIPTOR);
                }
                owner.attachApi(newApi);
            } catch (final RemoteException e) {
                FormatHelper.logException(
                        owner.logClass, "onServiceConnected caught remote exception", e);
                owner.notifyApiUnavailable();
                // Unlike the other loss paths, a failed connect waits 2 seconds before rebinding.
                owner.handler.postDelayed(new RebindAfterConnectFailureTask(this), 2000L);
            }
        }
    }

    /** Returns the local interface of the binder, or a proxy to it. */
    private static IPresenceServiceApi getLocalInterfaceOrProxyFromBinder(
            final IBinder binder, final String descriptor) throws RemoteException {
        // Non-null only when the service lives in this process; otherwise calls go through a proxy
        // over the binder.
        final IInterface localInterface = binder.queryLocalInterface(descriptor);
        if (localInterface != null && localInterface instanceof IPresenceServiceApi) {
            return (IPresenceServiceApi) localInterface;
        }
        final IPresenceServiceApi.Stub.Proxy proxy = new IPresenceServiceApi.Stub.Proxy();
        proxy.mRemote = binder;
        return proxy;
    }

    @Override
    public void onServiceDisconnected(final ComponentName componentName) {
        synchronized (owner.lock) {
            // The component name is evaluated but not logged.
            componentName.toString();
            // Whenever the service is disconnected, notify listeners and rebind.
            owner.notifyApiUnavailable();
            owner.attachApi(null);
            // Posted without delay, so the rebind happens on the next main-thread turn.
            owner.handler.post(new RebindAfterDisconnectTask(this));
        }
    }

    @Override
    public void onBindingDied(final ComponentName componentName) {
        synchronized (owner.lock) {
            Log.e(
                    FormatHelper.concat3("PresenceAPK(", owner.logClass.getSimpleName(), ")"),
                    "onBindingDied componentName=" + componentName);
            // Whenever the binding died, we want to notify listeners so they can clean up.
            owner.notifyApiUnavailable();
            owner.attachApi(null);
            owner.handler.post(new RebindAfterBindingDiedTask(this));
        }
    }

    @Override
    public void onNullBinding(final ComponentName componentName) {
        synchronized (owner.lock) {
            Log.e(
                    FormatHelper.concat3("PresenceAPK(", owner.logClass.getSimpleName(), ")"),
                    "onNullBinding componentName=" + componentName);
            // On a null binding, we want to notify listeners so they can clean up.
            owner.notifyApiUnavailable();
            owner.attachApi(null);
            // The service returned no binder from onBind; rebinding asks for one again.
            owner.handler.post(new RebindAfterNullBindingTask(this));
        }
    }
}
