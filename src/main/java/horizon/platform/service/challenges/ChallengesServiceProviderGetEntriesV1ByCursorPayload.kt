/*
 * Supplies the getEntriesV1ByCursor setup: invoking this object with a JsonBuilder passes it to
 * LambdaBase.configurePagingJson, unlike the non-cursor variant.
 */
package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getEntriesV1ByCursor
 */
public object ChallengesServiceProviderGetEntriesV1ByCursorPayload
    : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        LambdaBase.configurePagingJson(builder)
    }
}
