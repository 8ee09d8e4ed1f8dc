package horizon.platform.service.challenges

import app.broadcast.LambdaBase
import kotlinx.serialization.json.JsonBuilder as SerializerBuilder

/**
 * Stateless singleton; unlike the Get payloads, it delegates to the cursor variant of the builder.
 */
object ChallengesServiceProviderGetListV1ByCursorPayload1 : Function1<SerializerBuilder, Unit> {
    override fun invoke(p1: SerializerBuilder) = LambdaBase.configurePagingJson(p1)
}
