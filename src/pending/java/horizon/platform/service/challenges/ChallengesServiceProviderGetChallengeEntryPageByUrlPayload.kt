package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import app.broadcast.SerializerBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getChallengeEntryPageByUrl
 */
public object ChallengesServiceProviderGetChallengeEntryPageByUrlPayload
    : LambdaBase(1), (SerializerBuilder) -> Unit {
    // This call configures the builder through configurePagedPayload instead of configurePayload.
    override fun invoke(builder: SerializerBuilder) {
        LambdaBase.configurePagedPayload(builder)
    }
}
