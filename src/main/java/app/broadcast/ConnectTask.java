/*
 * Runnable that registers a connection listener with the shared AppManagerClient state after
 * logging a connect status event. If the client is already connected, the listener is answered at
 * once. Otherwise the shared bind task is posted to the client handler.
 */
package app.broadcast;

import android.content.Context;

import com.lorletix.os.statsdstructuredlogger.events.amcconnectionstatuschange.AmcConnectionStatusChangeBuilder;

public final class ConnectTask implements Runnable {
    public final ServiceConnectionListener listener;
    public final Context context;

    public ConnectTask(Context context, ServiceConnectionListener serviceConnectionListener) {
        this.listener = serviceConnectionListener;
        this.context = context;
    }

    @Override
    public final void run() {
        ServiceConnectionListener serviceConnectionListener = this.listener;
        Context context = this.context;
        int hashCode = serviceConnectionListener.hashCode();
        AmcConnectionStatusChangeBuilder newStatusChangeBuilder = AppManagerClient.newStatusChangeBuilder();
        newStatusChangeBuilder.setApiIdentifier(CommonUtils.appendHashCode(new StringBuilder().append("connect("), hashCode));
        AppManagerClient.logStatusChange(newStatusChangeBuilder);
        // The map is keyed by hashCode, so a second listener with an equal hash replaces the
        // first. DisconnectTask removes entries by the same key.
        AppManagerClient.listeners.put(serviceConnectionListener.hashCode(), serviceConnectionListener);
        if (AppManagerClient.connected.get()) {
            serviceConnectionListener.onServiceConnected();
            return;
        }
        // The bind task is created once and then reused, so it keeps the context and listener of
        // whichever call created it.
        if (AppManagerClient.bindTask == null) {
            AppManagerClient.bindTask = new OcmsBindTask(context, serviceConnectionListener);
        }
        Runnable runnable = AppManagerClient.bindTask;
        if (runnable != null) {
            AppManagerClient.handler.post(runnable);
        }
    }
}
