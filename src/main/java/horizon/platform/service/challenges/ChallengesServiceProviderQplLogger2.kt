/*
 * Each call looks up GraphClientConfig.CHALLENGES_QPL_LOGGER in GraphClientFactory and casts the
 * result, throwing if it is not a ChallengesQplLogger.
 */
package horizon.platform.service.challenges

import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory

object ChallengesServiceProviderQplLogger2 : Function0<ChallengesQplLogger> {
    override fun invoke(): ChallengesQplLogger = GraphClientFactory.get(GraphClientConfig.CHALLENGES_QPL_LOGGER) as ChallengesQplLogger
}
