/*
 * Supplies the getEntriesV1 setup: invoking this object with a JsonBuilder passes it to
 * LambdaBase.configureRequestJson, unlike the cursor variant.
 */
package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getEntriesV1
 */
public object ChallengesServiceProviderGetEntriesV1Payload
    : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        LambdaBase.configureRequestJson(builder)
    }
}
