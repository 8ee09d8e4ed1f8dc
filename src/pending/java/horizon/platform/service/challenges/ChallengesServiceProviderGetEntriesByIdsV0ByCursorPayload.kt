package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import app.broadcast.SerializerBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getEntriesByIdsV0ByCursor
 */
public object ChallengesServiceProviderGetEntriesByIdsV0ByCursorPayload
    : LambdaBase(1), (SerializerBuilder) -> Unit {
    // The cursor form configures the builder through configurePagedPayload instead of
    // configurePayload.
    override fun invoke(builder: SerializerBuilder) {
        LambdaBase.configurePagedPayload(builder)
    }
}
