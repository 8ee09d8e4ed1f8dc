package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder as SerializerBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getEntriesByIdsV0ByCursor
 */
public object ChallengesServiceProviderGetEntriesByIdsV0ByCursorPayload
    : (SerializerBuilder) -> Unit {
    // The cursor form configures the builder through configurePagedPayload instead of
    // configurePayload.
    override fun invoke(builder: SerializerBuilder) {
        LambdaBase.configurePagingJson(builder)
    }
}
