/*
 * Marker ids for registering and unregistering push notifications, 52717001 and 52717002.
 */
package horizon.platform.service.pushnotification

import app.broadcast.QplEventMarker

/** QPL events of the push-notification provider. */
enum class PushNotificationQplEvents(override val markerId: Int) : QplEventMarker {
    PUSH_NOTIFICATION_REGISTER(52717001),
    PUSH_NOTIFICATION_UNREGISTER(52717002),
}
