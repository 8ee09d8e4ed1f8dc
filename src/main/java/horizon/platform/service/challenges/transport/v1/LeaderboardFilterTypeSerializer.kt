/*
 * Supplies the serializer for LeaderboardFilterType through kotlinx's internal enum helper, which
 * is why the file suppresses visibility and cast warnings.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer, giving each entry its serial name.
internal object LeaderboardFilterTypeSerializer : () -> KSerializer<Any> {
  /**
   * Names pair with values() by position, so their order must follow the enum's declaration; each
   * call builds a new serializer.
   */
  override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer(
      "horizon.platform.service.challenges.transport.v1.LeaderboardFilterType",
      LeaderboardFilterType.values(),
      arrayOf(
          "NONE",
          "FRIENDS",
          "UNKNOWN",
          "USER_IDS",
      ),
      arrayOf(null, null, null, null),
      null
  ) as KSerializer<Any>
}
