/*
 * Supplies the kotlinx serializer for LeaderboardFilterType through a library-internal factory,
 * which the file-level suppression of visibility errors lets this code call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer with the serial name of each entry.
internal object LeaderboardFilterTypeCompanion1 :
  Function0<KSerializer<LeaderboardFilterType>> {
  /**
   * Names pair with values() by position, so reordering the enum entries without reordering this
   * array would give entries the wrong names.
   */
  override fun invoke(): KSerializer<LeaderboardFilterType> =
    createAnnotatedEnumSerializer(
      "horizon.platform.service.leaderboards.transport.v1.LeaderboardFilterType",
      LeaderboardFilterType.values(),
      arrayOf<String?>("NONE", "FRIENDS", "UNKNOWN", "USER_IDS"),
      arrayOf<Array<Annotation>?>(null, null, null, null),
      null,
    )
}
