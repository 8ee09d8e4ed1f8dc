/*
 * Supplies the serializer for UserPresenceStatus by calling a kotlinx.serialization internal
 * factory; the file-level suppressions let this code reach that internal function and cast its
 * result to KSerializer<Any>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.users.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/** Builds the serializer for [UserPresenceStatus], mapping its entries to their wire names. */
object UserPresenceStatusSerializerFactory : () -> KSerializer<Any> {
    /**
     * Wire names pair with values() by position, so the enum's declaration order must match this
     * array; the null annotation arrays add no per-entry or class metadata.
     */
    override fun invoke(): KSerializer<Any> =
        createAnnotatedEnumSerializer("horizon.platform.service.users.transport.v1.UserPresenceStatus", UserPresenceStatus.values(),
            arrayOf("UNKNOWN", "ONLINE", "OFFLINE"), arrayOfNulls<Array<Annotation>>(3), null) as KSerializer<Any>
}
