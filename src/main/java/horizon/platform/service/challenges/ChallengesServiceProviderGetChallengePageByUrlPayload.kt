package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder as SerializerBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getChallengePageByUrl
 */
public object ChallengesServiceProviderGetChallengePageByUrlPayload
    : (SerializerBuilder) -> Unit {
    // This call configures the builder through configurePagedPayload instead of configurePayload.
    override fun invoke(builder: SerializerBuilder) {
        LambdaBase.configurePagingJson(builder)
    }
}
