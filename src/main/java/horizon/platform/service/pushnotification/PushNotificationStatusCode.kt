/*
 * Pairs each push-notification failure with its integer code: two blank-input checks come first,
 * then the register and unregister failures, from 17001 to 17004.
 */
package horizon.platform.service.pushnotification

/** Status codes of the push-notification provider (17001 on, clear of the common and provider codes). */
enum class PushNotificationStatusCode(val code: Int) {
    APP_ID_EMPTY_OR_BLANK(17001),
    TARGET_ID_EMPTY_OR_BLANK(17002),
    REGISTER_NOTIFICATION_FAILED(17003),
    UNREGISTER_NOTIFICATION_FAILED(17004),
}
