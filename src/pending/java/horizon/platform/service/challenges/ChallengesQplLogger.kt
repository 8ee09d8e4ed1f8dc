package horizon.platform.service.challenges

import app.broadcast.QplLogger

/**
 * Fixes the logged event type to ChallengesQplEvents for every challenges logger.
 */
abstract class ChallengesQplLogger : QplLogger<ChallengesQplEvents>()
