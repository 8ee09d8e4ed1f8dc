/*
 * Fixes the base QPL logger's event type to ChallengesQplEvents.
 */
package horizon.platform.service.challenges

import app.broadcast.BaseQplLogger

abstract class ChallengesQplLogger : BaseQplLogger<ChallengesQplEvents>()
