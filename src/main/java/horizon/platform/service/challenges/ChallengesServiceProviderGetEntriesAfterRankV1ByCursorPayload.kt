/*
 * Supplies the getEntriesAfterRankV1ByCursor setup: invoking this object with a JsonBuilder passes
 * it to LambdaBase.configurePagingJson, unlike the non-cursor variant.
 */
package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getEntriesAfterRankV1ByCursor
 */
public object ChallengesServiceProviderGetEntriesAfterRankV1ByCursorPayload
    : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        LambdaBase.configurePagingJson(builder)
    }
}
