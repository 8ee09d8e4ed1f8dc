package app.broadcast

import android.app.NotificationManager

// Cancels a toast-only notification by tag and id.
class CancelToastOnlyTask(
    private val manager: NotificationManager,
    private val tag: String,
    private val id: Int
) : Runnable {
    /**
     * Removes only the notification matching both the tag and the id.
     */
    override fun run() {
        manager.cancel(tag, id)
    }
}
