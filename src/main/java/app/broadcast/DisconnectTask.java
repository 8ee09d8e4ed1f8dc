/*
 * Runnable that drops a connection listener from the shared AppManagerClient state and tears the
 * connection down once a connected client loses its last listener. It logs a disconnect status
 * event and removes the listener by its hash key. It then unregisters the service-side listeners,
 * logs an unbind event, unbinds, clears the connected flag and tells this listener it was
 * disconnected. While other listeners remain, or the client is not connected, only the log and the
 * removal happen and no callback is made.
 */
package app.broadcast;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.meta.libraries.appmanager.AssetInstallSessionListener;
import com.meta.libraries.appmanager.aidl.IAppInstallQueueListener;
import com.meta.libraries.appmanager.aidl.IAppManager;
import com.lorletix.os.statsdstructuredlogger.events.amcconnectionstatuschange.AmcConnectionStatusChangeBuilder;

public final class DisconnectTask implements Runnable {
    public final ServiceConnectionListener listener;
    public final Context context;

    public DisconnectTask(Context context, ServiceConnectionListener serviceConnectionListener) {
        this.listener = serviceConnectionListener;
        this.context = context;
    }

    @Override
    public final void run() {
        ServiceConnectionListener serviceConnectionListener = this.listener;
        Context context = this.context;
        int hashCode = serviceConnectionListener.hashCode();
        AmcConnectionStatusChangeBuilder newStatusChangeBuilder = AppManagerClient.newStatusChangeBuilder();
        newStatusChangeBuilder.setApiIdentifier(CommonUtils.appendHashCode(new StringBuilder().append("disconnect("), hashCode));
        AppManagerClient.logStatusChange(newStatusChangeBuilder);
        // Removal uses the boxed hash because the map is keyed by hashCode. An unknown or already
        // removed listener leaves the map unchanged.
        AppManagerClient.listeners.remove(Integer.valueOf(serviceConnectionListener.hashCode()));
        if (AppManagerClient.connected.get() && AppManagerClient.listeners.isEmpty()) {
            try {
                // Each of the three unregister steps reads appManager again and needs it to be
                // non-null. A null at any step takes the uninitialized-appManager path instead of
                // making the next call.
                IAppManager iAppManager = AppManagerClient.appManager;
                if (iAppManager != null) {
                    iAppManager.unregisterListener();
                    IAppManager iAppManager2 = AppManagerClient.appManager;
                    if (iAppManager2 != null) {
                        iAppManager2.unregisterAssetInstallSessionListener(new AssetInstallSessionListener());
                        IAppManager iAppManager3 = AppManagerClient.appManager;
                        if (iAppManager3 != null) {
                            iAppManager3.unregisterAppInstallQueueListener(new IAppInstallQueueListener.Stub() {});
                        } else {
                            Preconditions.throwUninitialized("appManager");
                            throw IllegalStateThrower.createAndThrow();
                        }
                    } else {
                        Preconditions.throwUninitialized("appManager");
                        throw IllegalStateThrower.createAndThrow();
                    }
                } else {
                    Preconditions.throwUninitialized("appManager");
                    throw IllegalStateThrower.createAndThrow();
                }
            } catch (RemoteException e) {
                Log.w("AppManagerClient", "Failed to unregister listeners (service died)", e);
            }
            try {
                AmcConnectionStatusChangeBuilder newStatusChangeBuilder2 = AppManagerClient.newStatusChangeBuilder();
                newStatusChangeBuilder2.setApiIdentifier("onUnbindFromOCMS()");
                AppManagerClient.logStatusChange(newStatusChangeBuilder2);
                context.getApplicationContext().unbindService(AppManagerClient.INSTANCE);
            } catch (Exception e2) {
                Log.w("AppManagerClient", "unbindService() failed, ignoring.", e2);
            } finally {
                AppManagerClient.connected.set(false);
                serviceConnectionListener.onServiceDisconnected("Disconnecting from AppManager");
            }
        }
    }
}
