/*
 * Configures a JsonBuilder by handing it to LambdaBase.configurePagingJson, as a reusable
 * Function1 object.
 */
package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder

object ChallengesServiceProviderGetListV1ByCursorPayload1 : Function1<JsonBuilder, Unit> {
    override fun invoke(builder: JsonBuilder) = LambdaBase.configurePagingJson(builder)
}
