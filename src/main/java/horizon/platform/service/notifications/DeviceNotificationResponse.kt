/*
 * Serializable result: success, whether an action was attached, and an optional reason for
 * skipping it.
 */
package horizon.platform.service.notifications

import app.broadcast.KeyBase
import kotlinx.serialization.Serializable

@Serializable
data class DeviceNotificationResponse(
    val success: Boolean,
    val actionAttached: Boolean,
    val actionSkipReason: String? = null,
) : KeyBase()
