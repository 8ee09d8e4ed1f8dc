/*
 * Holds fixed error messages that push notification registration logs and returns inside failure
 * responses, next to a numeric status code.
 */
package horizon.platform.service.pushnotification.common

object Responses {
    /**
     * Reported when the backend call succeeds but its reply carries no usable target id.
     */
    const val MESSAGE_TARGET_ID_NULL_OR_BLANK = "Error: Notification Target id is null or blank."
    const val MESSAGE_APP_ID_EMPTY_OR_BLANK = "Error: App id is empty or blank."
    const val MESSAGE_REGISTER_NOTIFICATION_FAILED = "Error: Failed to register notification."
    const val MESSAGE_UNREGISTER_NOTIFICATION_FAILED = "Error: Failed to unregister notification."
}
