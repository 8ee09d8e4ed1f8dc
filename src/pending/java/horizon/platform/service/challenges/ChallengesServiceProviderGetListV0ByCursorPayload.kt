package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import app.broadcast.SerializerBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getListV0ByCursor
 */
public object ChallengesServiceProviderGetListV0ByCursorPayload
    : LambdaBase(1), (SerializerBuilder) -> Unit {
    // The cursor form configures the builder through configurePagedPayload, not configurePayload.
    override fun invoke(builder: SerializerBuilder) {
        LambdaBase.configurePagedPayload(builder)
    }
}
