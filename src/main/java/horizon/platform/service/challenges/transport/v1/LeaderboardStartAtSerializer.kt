/*
 * Provides the LeaderboardStartAt serializer using the same internal kotlinx enum helper, so
 * access and unchecked-cast warnings are suppressed for the whole file.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer, giving each entry its serial name.
internal object LeaderboardStartAtSerializer : () -> KSerializer<Any> {
  /**
   * The i-th name goes to the i-th constant from values(); reordering either side swaps wire
   * names, and both null arguments add no annotations.
   */
  override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer(
      "horizon.platform.service.challenges.transport.v1.LeaderboardStartAt",
      LeaderboardStartAt.values(),
      arrayOf(
          "TOP",
          "CENTERED_ON_VIEWER",
          "CENTERED_ON_VIEWER_OR_TOP",
          "UNKNOWN",
      ),
      arrayOf(null, null, null, null),
      null
  ) as KSerializer<Any>
}
