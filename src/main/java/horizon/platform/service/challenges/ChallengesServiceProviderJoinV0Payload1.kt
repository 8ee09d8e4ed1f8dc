package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder as SerializerBuilder

/**
 * Stateless singleton; V0 and V1 both delegate to the same builder call.
 */
object ChallengesServiceProviderJoinV0Payload1 : Function1<SerializerBuilder, Unit> {
    override fun invoke(p1: SerializerBuilder) = LambdaBase.configureRequestJson(p1)
}
