/*
 * Builds the UserPresenceStatus serializer anew on each invoke by passing the enum's qualified
 * name, its values and its serial names to EnumSerializerFactory. The name array pairs with
 * values() by position, so its order must follow the enum's declaration order.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.Callable
import app.broadcast.EnumSerializerFactory
import app.broadcast.LambdaBase
import kotlinx.serialization.KSerializer

object UserPresenceStatusCompanion1 : LambdaBase<KSerializer<Any?>>(0),
    Callable<KSerializer<Any?>> {
    override fun invoke(): KSerializer<Any?> {
        return EnumSerializerFactory.create<UserPresenceStatus>(
            "horizon.platform.service.grouppresence.transport.v1.UserPresenceStatus",
            UserPresenceStatus.values(),
            arrayOf(
                "UNKNOWN",
                "ONLINE",
                "OFFLINE"
            ),
            LambdaBase.noAnnotations(),
            null
        )
    }
}
