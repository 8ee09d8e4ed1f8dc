package horizon.platform.service.challenges

import app.broadcast.GraphApiClient

/**
 * Each invoke calls GraphApiClient.createDefault again; this object caches no client.
 */
object ChallengesServiceProviderGraphApiClient2 : Function0<GraphApiClient> {
    override fun invoke(): GraphApiClient = GraphApiClient.createDefault()
}
