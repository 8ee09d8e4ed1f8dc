package horizon.platform.service.pushnotification

import android.app.Service
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Binder
import android.os.IBinder
import android.util.Log

import horizon.platform.service.pushnotification.aidl.NotificationHandler

/**
 * Base class for implementing a secure notification handler service.
 *
 * Subclass must implement [onNotificationReceived] to handle incoming notifications.
 * The service will only accept calls from allowed system apps.
 */
abstract class SecureNotificationHandlerService : Service() {

    companion object {
        const val TAG = "SecureNotificationHandlerService"
        const val ALLOWED_CALLER_PACKAGE = "com.lorletix.vrshell"
        const val ACTION_NOTIFICATION_HANDLER = "horizon.platform.notification.handler"
    }

    /**
     * Called when a notification is received from a caller.
     *
     * @param operationId Unique request ID.
     * @param notificationId The ID of the notification.
     * @param notificationTitle Title of the notification.
     * @param notificationContent Notification payload.
     * @return true if the notification was accepted, false otherwise.
     */
    abstract fun onNotificationReceived(
        operationId: String,
        notificationId: String,
        notificationTitle: String,
        notificationContent: String
    ): Boolean

    /**
     * The binder entry point that every remote call must pass through before reaching the
     * subclass.
     */
    private val secureNotificationHandler = object : NotificationHandler.Stub() {
        override fun sendNotification(
            operationId: String,
            notificationId: String,
            notificationTitle: String,
            notificationContent: String
        ): Boolean {
            // Read while the incoming binder transaction is active, so it identifies the remote
            // caller.
            val callerUid = Binder.getCallingUid()

            // Rejected calls return false without reaching onNotificationReceived.
            if (!isCallerAllowed()) {
                Log.e(TAG, "Rejected notification from unauthorized UID: $callerUid")
                return false
            }

            // Only the title is logged, not the notification content.
            Log.i(TAG, "Received notification: title=$notificationTitle from UID: $callerUid")

            return onNotificationReceived(
                operationId,
                notificationId,
                notificationTitle,
                notificationContent
            )
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        // Any other action gets a null binder, so the bind fails.
        return if (intent?.action == ACTION_NOTIFICATION_HANDLER) {
            secureNotificationHandler
        } else {
            null
        }
    }

    private fun isCallerAllowed(): Boolean {
        val callerUid = Binder.getCallingUid()
        val packageManager = packageManager
        val packages = packageManager.getPackagesForUid(callerUid)

        // A shared UID can map to several packages; the caller passes if any of them is the
        // allowed package and a system app. No packages for the UID means rejection.
        return packages?.any { packageName ->
            packageName == ALLOWED_CALLER_PACKAGE && isSystemApp(packageName)
        } ?: false
    }

    private fun isSystemApp(packageName: String): Boolean {
        return try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val applicationInfo = packageInfo.applicationInfo
            // FLAG_UPDATED_SYSTEM_APP keeps system apps that received an update allowed.
            applicationInfo?.let {
                (it.flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0
            } ?: false
        } catch (e: PackageManager.NameNotFoundException) {
            // A package that cannot be found is not treated as a system app.
            false
        }
    }
}
