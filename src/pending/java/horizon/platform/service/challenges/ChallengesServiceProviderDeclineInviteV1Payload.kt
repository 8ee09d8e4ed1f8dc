package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import app.broadcast.SerializerBuilder

/**
 * Payload lambda of ChallengesServiceProvider.declineInviteV1
 */
public object ChallengesServiceProviderDeclineInviteV1Payload
    : LambdaBase(1), (SerializerBuilder) -> Unit {
    // Non-paged call: configures the builder with configurePayload, not the paged variant.
    override fun invoke(builder: SerializerBuilder) {
        LambdaBase.configurePayload(builder)
    }
}
