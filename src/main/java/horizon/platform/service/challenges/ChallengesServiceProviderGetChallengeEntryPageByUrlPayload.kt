/*
 * Supplies the getChallengeEntryPageByUrl setup: invoking this object with a JsonBuilder passes it
 * to LambdaBase.configurePagingJson, not configureRequestJson.
 */
package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getChallengeEntryPageByUrl
 */
public object ChallengesServiceProviderGetChallengeEntryPageByUrlPayload
    : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        LambdaBase.configurePagingJson(builder)
    }
}
