/*
 * Holds the text, media and optional action settings of a device notification and turns them into
 * a JSON string through the shared default codec.
 */
package horizon.platform.service.notifications.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Title and message default to empty strings and every other field to null, so the class can be
 * built with no arguments; the snake_case SerialName values set the JSON keys for the camelCase
 * properties.
 */
@Serializable
public data class DeviceNotificationConfig(
    val title: String = "",
    val message: String = "",
    @SerialName(value = "media_attachment_uri") val mediaAttachmentUri: String? = null,
    val ndid: String? = null,
    @SerialName(value = "is_toast_only") val isToastOnly: Boolean? = null,
    /** If set, shows the icon of this app on the notification. */
    @SerialName(value = "app_package_name_for_app_icon") val appPackageNameForAppIcon: String? = null,
    @SerialName(value = "action_display_type") val actionDisplayType: ActionDisplayType? = null,
    @SerialName(value = "action_title") val actionTitle: String? = null,
    @SerialName(value = "action_icon") val actionIcon: ActionIcon? = null,
    @SerialName(value = "action_app_id") val actionAppId: String? = null,
    @SerialName(value = "action_package_name") val actionPackageName: String? = null,
    @SerialName(value = "action_intent_data") val actionIntentData: String? = null,
    @SerialName(value = "action_intent_extras") val actionIntentExtras: String? = null,
) {
    /**
     * Uses the serializer that the serialization plugin generates for this class, so the output
     * keys follow the SerialName mappings above.
     */
    public fun toJson(): String {
        return JsonCodec.DEFAULT.encode(serializer(), this)
    }
}
