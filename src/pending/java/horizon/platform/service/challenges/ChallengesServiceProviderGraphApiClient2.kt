package horizon.platform.service.challenges

import app.broadcast.GraphApiClient
import app.broadcast.LambdaBase

/**
 * Each invoke calls createGraphApiClient again; this object caches no client.
 */
object ChallengesServiceProviderGraphApiClient2 : LambdaBase(0), Function0<GraphApiClient> {
    override fun invoke(): GraphApiClient = LambdaBase.createGraphApiClient()
}
