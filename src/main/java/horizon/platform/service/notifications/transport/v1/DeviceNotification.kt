/*
 * Wraps one device notification config and encodes it as JSON under the device_notification_config
 * key.
 */
package horizon.platform.service.notifications.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class DeviceNotification(
    @SerialName("device_notification_config")
    val deviceNotificationConfig: DeviceNotificationConfig,
) {
    /**
     * Uses the default Json configuration.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
