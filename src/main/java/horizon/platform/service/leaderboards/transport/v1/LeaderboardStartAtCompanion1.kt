/*
 * Gives LeaderboardStartAt its kotlinx serializer through the same internal enum-serializer
 * factory, which this code can reach only because of the file-wide suppression.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer with the serial name of each entry.
internal object LeaderboardStartAtCompanion1 : Function0<KSerializer<LeaderboardStartAt>> {
  /**
   * Each serial name matches the entry at the same index of values(). No entry carries
   * annotations, which is why the annotation slots and the last argument are null.
   */
  override fun invoke(): KSerializer<LeaderboardStartAt> =
    createAnnotatedEnumSerializer(
      "horizon.platform.service.leaderboards.transport.v1.LeaderboardStartAt",
      LeaderboardStartAt.values(),
      arrayOf<String?>("TOP", "CENTERED_ON_VIEWER", "CENTERED_ON_VIEWER_OR_TOP", "UNKNOWN"),
      arrayOf<Array<Annotation>?>(null, null, null, null),
      null,
    )
}
