/*
 * One marker, for challenge requests, exposed as markerId through QplEventMarker.
 */
package horizon.platform.service.challenges

import app.broadcast.QplEventMarker

/** QPL events of the challenges provider. */
enum class ChallengesQplEvents(override val markerId: Int) : QplEventMarker {
    CHALLENGES_REQUEST(52700201),
}
