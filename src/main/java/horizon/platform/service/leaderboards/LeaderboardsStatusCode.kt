/*
 * Pairs each leaderboard failure with its integer code, numbered one after another from 4101 to
 * 4103.
 */
package horizon.platform.service.leaderboards

/** Status codes of the leaderboards provider (4101 on, clear of the common and provider codes). */
enum class LeaderboardsStatusCode(val code: Int) {
    INVALID_USER_ID(4101),
    USER_NOT_RANKED(4102),
    LEADERBOARD_NOT_CONFIGURED(4103),
}
