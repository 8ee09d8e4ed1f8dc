/*
 * Binds the application context to a fixed external service component from a Runnable run through
 * AppManagerClient's handler. Each run logs a status entry and records the bind start time. It
 * then asks for an auto-create bind whose callbacks run on AppManagerClient's executor and go to
 * AppManagerClient itself. A refused bind reposts the task after 3000 ms, while a thrown exception
 * is logged, reported and passed to the listener.
 */
package app.broadcast

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.util.Log

class OcmsBindTask(
    private val context: Context,
    private val callback: ServiceConnectionListener
) : Runnable {
    override fun run() {
        // Dropping any queued copy of this task first means a direct run and a delayed retry
        // cannot both bind.
        AppManagerClient.handler.removeCallbacks(this)
        try {
            AppManagerClient.logStatusChange(
                AppManagerClient.newStatusChangeBuilder().setApiIdentifier("onBindToOCMS()")
            )

            AppManagerClient.bindStartTime = SystemClock.elapsedRealtime()

            val intent = Intent("com.lorletix.ocms.am.service.AppManagerService.BIND")
                .setClassName("com.lorletix.ocms", "com.lorletix.ocms.am.service.AppManagerService")

            // A refused bind is retried after a delay.
            if (!context.applicationContext.bindService(
                    intent,
                    Context.BIND_AUTO_CREATE,
                    AppManagerClient.executor,
                    AppManagerClient
                )
            ) {
                AppManagerClient.handler.postDelayed(this, 3000)
            }
        } catch (exception: Exception) {
            Log.e("AppManagerClient", "Failed to bindToOCMS: $exception", exception)
            AppManagerClient.reportError(Preconditions.unknownCode(), exception)
            callback.onServiceConnectionFailed(exception)
        }
    }
}
