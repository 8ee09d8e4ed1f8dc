package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder as SerializerBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getEntriesByIdsV1ByCursor
 */
public object ChallengesServiceProviderGetEntriesByIdsV1ByCursorPayload
    : (SerializerBuilder) -> Unit {
    // The cursor form configures the builder through configurePagedPayload instead of
    // configurePayload.
    override fun invoke(builder: SerializerBuilder) {
        LambdaBase.configurePagingJson(builder)
    }
}
