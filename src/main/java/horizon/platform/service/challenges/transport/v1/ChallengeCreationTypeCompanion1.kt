/*
 * Supplies the ChallengeCreationType serializer through kotlinx.serialization's internal
 * enum-serializer factory; the file-level suppression is what lets this file reach that internal
 * API.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer that maps the ChallengeCreationType entries to their wire names.
@OptIn(InternalSerializationApi::class)
object ChallengeCreationTypeCompanion1 : () -> KSerializer<Any> {
  @Suppress("UNCHECKED_CAST")
  public override fun invoke(): KSerializer<Any> {
    // Wire names pair with values() by position, so reordering either side changes the mapping;
    // the three null slots mean no entry carries annotations.
    return createAnnotatedEnumSerializer(
        "horizon.platform.service.challenges.transport.v1.ChallengeCreationType",
        ChallengeCreationType.values(),
        arrayOf("UNKNOWN", "USER_CREATED", "DEVELOPER_CREATED"),
        arrayOfNulls<Array<Annotation>>(3),
        null) as KSerializer<Any>
  }

}
