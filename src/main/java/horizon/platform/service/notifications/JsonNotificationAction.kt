package horizon.platform.service.notifications

import app.broadcast.KeyBase
import kotlinx.serialization.Serializable

/**
 * Serializable form of a notification action.
 */
@Serializable
data class JsonNotificationAction(
    val title: String,
    val actionType: String,
    val icon: String? = null,
    val deeplinkUri: String? = null,
    val actionName: String? = null,
    val componentName: String? = null,
    val packageName: String? = null,
    val packageMinimumVersion: String? = null,
    val extraData: String? = null,
    val isTextOnly: Boolean? = null,
) : KeyBase()
