/*
 * Builds the kotlinx.serialization enum serializer for MultiplayerErrorErrorKey by pairing each
 * enum constant with a wire string; the file-level suppression is what permits calling the
 * library-internal createAnnotatedEnumSerializer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.internal.createAnnotatedEnumSerializer
import kotlinx.serialization.KSerializer

/** Builds the enum serializer for [MultiplayerErrorErrorKey] with the serial name of each entry. */
object MultiplayerErrorErrorKeySerializerFactory : () -> KSerializer<MultiplayerErrorErrorKey> {
    override fun invoke(): KSerializer<MultiplayerErrorErrorKey> {
        val values = MultiplayerErrorErrorKey.values()
        // Pairing is positional: the i-th string becomes the serial name of values()[i], so
        // reordering either side swaps names on the wire.
        val serialValues =
            arrayOf(
                "UNKNOWN",
                "DESTINATION_UNAVAILABLE",
                "DLC_REQUIRED",
                "GENERAL",
                "GROUP_FULL",
                "INVITER_NOT_JOINABLE",
                "LEVEL_NOT_HIGH_ENOUGH",
                "LEVEL_NOT_UNLOCKED",
                "NETWORK_TIMEOUT",
                "NO_LONGER_AVAILABLE",
                "UPDATE_REQUIRED",
                "TUTORIAL_REQUIRED")
        // arrayOfNulls(12) gives one empty annotation slot per serial name, and null means no
        // class-level annotations.
        return createAnnotatedEnumSerializer(
            "horizon.platform.service.grouppresence.transport.v1.MultiplayerErrorErrorKey", values, serialValues, arrayOfNulls(12), null)
    }
}
