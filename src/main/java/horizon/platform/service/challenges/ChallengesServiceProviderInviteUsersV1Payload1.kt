/*
 * Configures a JsonBuilder by handing it to LambdaBase.configureRequestJson, exposed as a
 * Function1 object.
 */
package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder

object ChallengesServiceProviderInviteUsersV1Payload1 : Function1<JsonBuilder, Unit> {
    override fun invoke(builder: JsonBuilder) = LambdaBase.configureRequestJson(builder)
}
