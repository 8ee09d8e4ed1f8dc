package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import app.broadcast.SerializerBuilder

/**
 * Stateless singleton; its body matches V0, so the two versions build alike.
 */
object ChallengesServiceProviderInviteUsersV1Payload1 : LambdaBase(1), Function1<SerializerBuilder, Unit> {
    override fun invoke(p1: SerializerBuilder) = LambdaBase.buildPayload(p1)
}
