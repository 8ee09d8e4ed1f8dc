/*
 * Supplies the getListV0 setup: invoking this object with a JsonBuilder passes it to
 * LambdaBase.configureRequestJson, unlike the cursor variant.
 */
package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder

/**
 * Payload lambda of ChallengesServiceProvider.getListV0
 */
public object ChallengesServiceProviderGetListV0Payload
    : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        LambdaBase.configureRequestJson(builder)
    }
}
