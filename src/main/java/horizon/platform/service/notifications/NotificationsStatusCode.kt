/*
 * Pairs each notification failure with its integer code, running one after another from 16001 to
 * 16004.
 */
package horizon.platform.service.notifications

/** Status codes of the notifications provider (16001 on, clear of the common and provider codes). */
enum class NotificationsStatusCode(val code: Int) {
    INVALID_PAYLOAD(16001),
    MISSING_TITLE(16002),
    MISSING_MESSAGE(16003),
    LAUNCH_ACTIVITY_NOT_EXIST(16004),
}
