/*
 * Gives the achievement unlock event its fixed QPL marker id through QplEventMarker.
 */
package horizon.platform.service.achievements

import app.broadcast.QplEventMarker

/** QPL events of the achievements provider. */
enum class AchievementsQplEvents(override val markerId: Int) : QplEventMarker {
    ACHIEVEMENTS_UNLOCK(52700001),
}
