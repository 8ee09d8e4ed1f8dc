package horizon.platform.service.users.transport.v1

import X._0s1
import X._176
import kotlinx.serialization.KSerializer

/** Builds the serializer for [UserPresenceStatus], mapping its entries to their wire names. */
object UserPresenceStatusSerializerFactory : () -> KSerializer<Any> {
    /**
     * Names pair with values() by position, so their order must follow the enum's declaration.
     */
    override fun invoke(): KSerializer<Any> =
        _176.A00("horizon.platform.service.users.transport.v1.UserPresenceStatus", UserPresenceStatus.values(),
            arrayOf("UNKNOWN", "ONLINE", "OFFLINE"), _0s1.A07(), null)
}
