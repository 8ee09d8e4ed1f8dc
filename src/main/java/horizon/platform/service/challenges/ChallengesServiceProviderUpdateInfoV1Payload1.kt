package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder as SerializerBuilder

/**
 * Stateless singleton; its body matches V0, so the two versions build alike.
 */
object ChallengesServiceProviderUpdateInfoV1Payload1 : Function1<SerializerBuilder, Unit> {
    override fun invoke(p1: SerializerBuilder) = LambdaBase.configureRequestJson(p1)
}
