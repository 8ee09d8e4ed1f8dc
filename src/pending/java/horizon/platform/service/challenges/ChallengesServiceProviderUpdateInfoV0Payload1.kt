package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import app.broadcast.SerializerBuilder

/**
 * Stateless singleton; V0 and V1 both delegate to the same builder call.
 */
object ChallengesServiceProviderUpdateInfoV0Payload1 : LambdaBase(1), Function1<SerializerBuilder, Unit> {
    override fun invoke(p1: SerializerBuilder) = LambdaBase.buildPayload(p1)
}
