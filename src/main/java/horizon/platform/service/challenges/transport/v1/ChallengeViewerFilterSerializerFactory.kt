/*
 * Supplies the kotlinx serializer for ChallengeViewerFilter by calling the library's internal
 * createAnnotatedEnumSerializer; the file-level suppressions let that internal call compile and
 * allow the unchecked cast to KSerializer<Any>.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer that maps ChallengeViewerFilter values to their wire names.
object ChallengeViewerFilterSerializerFactory : () -> KSerializer<Any> {
  /**
   * Names pair with entries by position, so the second constant encodes as ALL_VISIBLE; reordering
   * or adding constants needs matching name and annotation slots.
   */
  override fun invoke(): KSerializer<Any> =
      createAnnotatedEnumSerializer(
        serialName =
            "horizon.platform.service.challenges.transport.v1.ChallengeViewerFilter",
        values = ChallengeViewerFilter.entries.toTypedArray(),
        names =
            arrayOf(
              "UNKNOWN",
              "ALL_VISIBLE",
              "PARTICIPATING",
              "INVITED",
              "PARTICIPATING_OR_INVITED",
            ),
        entryAnnotations = arrayOf(null, null, null, null, null),
        classAnnotations = null,
      ) as KSerializer<Any>
}
