package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import app.broadcast.SerializerBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getEntriesV1ByCursor
 */
public object ChallengesServiceProviderGetEntriesV1ByCursorPayload
    : LambdaBase(1), (SerializerBuilder) -> Unit {
    // The cursor form configures the builder through configurePagedPayload, not configurePayload.
    override fun invoke(builder: SerializerBuilder) {
        LambdaBase.configurePagedPayload(builder)
    }
}
