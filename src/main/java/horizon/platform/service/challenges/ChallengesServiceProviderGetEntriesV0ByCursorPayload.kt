package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder as SerializerBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getEntriesV0ByCursor
 */
public object ChallengesServiceProviderGetEntriesV0ByCursorPayload
    : (SerializerBuilder) -> Unit {
    // The cursor form configures the builder through configurePagedPayload, not configurePayload.
    override fun invoke(builder: SerializerBuilder) {
        LambdaBase.configurePagingJson(builder)
    }
}
