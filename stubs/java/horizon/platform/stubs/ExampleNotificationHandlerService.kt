// Example of another app's push handler: SecureNotificationHandlerService is a base that apps'
// handler services extend (bound with action horizon.platform.notification.handler by the system
// shell, com.lorletix.vrshell). This one keeps what it receives.
package horizon.platform.stubs

import horizon.platform.service.pushnotification.SecureNotificationHandlerService
import java.util.concurrent.CopyOnWriteArrayList

class ExampleNotificationHandlerService : SecureNotificationHandlerService() {
    override fun onNotificationReceived(
        operationId: String,
        notificationId: String,
        notificationTitle: String,
        notificationContent: String,
    ): Boolean {
        received += listOf(operationId, notificationId, notificationTitle, notificationContent)
        return true
    }

    companion object {
        val received = CopyOnWriteArrayList<List<String>>()
    }
}
