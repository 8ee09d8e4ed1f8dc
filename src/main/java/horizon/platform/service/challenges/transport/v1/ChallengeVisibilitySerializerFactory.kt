/*
 * Supplies the kotlinx serializer for ChallengeVisibility through the internal
 * createAnnotatedEnumSerializer, which the file-level suppressions make callable and castable to
 * KSerializer<Any>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer that maps ChallengeVisibility values to their wire names.
object ChallengeVisibilitySerializerFactory : () -> KSerializer<Any> {
  /**
   * Each constant maps by position to a name, so the third encodes as PUBLIC; values, names and
   * entryAnnotations must keep the same count of four.
   */
  override fun invoke(): KSerializer<Any> =
      createAnnotatedEnumSerializer(
        serialName =
            "horizon.platform.service.challenges.transport.v1.ChallengeVisibility",
        values = ChallengeVisibility.entries.toTypedArray(),
        names = arrayOf("UNKNOWN", "INVITE_ONLY", "PUBLIC", "PRIVATE"),
        entryAnnotations = arrayOf(null, null, null, null),
        classAnnotations = null,
      ) as KSerializer<Any>
}
