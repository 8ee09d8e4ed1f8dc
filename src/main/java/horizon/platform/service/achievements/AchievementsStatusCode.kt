/*
 * Codes come from the constructor argument, not the ordinal, so reordering entries never changes
 * the integer a failure reports.
 */
package horizon.platform.service.achievements

/** Status codes of the achievements provider (4001 on, clear of the common and provider codes). */
enum class AchievementsStatusCode(val code: Int) {
    INVALID_REQUEST(4001),
    PERMISSIONS_ERROR(4002),
    ACHIEVEMENT_NOT_CONFIGURED(4003),
    INVALID_FIELD_FOR_ACHIEVEMENT_TYPE(4004),
    BITFIELD_LENGTH_MISMATCH(4005),
}
