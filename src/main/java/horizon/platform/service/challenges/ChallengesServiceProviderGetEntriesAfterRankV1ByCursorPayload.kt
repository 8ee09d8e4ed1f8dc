package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder as SerializerBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getEntriesAfterRankV1ByCursor
 */
public object ChallengesServiceProviderGetEntriesAfterRankV1ByCursorPayload
    : (SerializerBuilder) -> Unit {
    // The cursor form configures the builder through configurePagedPayload instead of
    // configurePayload.
    override fun invoke(builder: SerializerBuilder) {
        LambdaBase.configurePagingJson(builder)
    }
}
