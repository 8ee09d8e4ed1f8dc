/*
 * Supplies the VoipBitrate serializer, which maps each entry to and from a fixed string; the
 * suppressions permit calling the library's internal enum serializer factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.voip.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer that maps each entry to its serial name.
public object VoipBitrateSerializerProvider : (() -> KSerializer<Any>) {
  /**
   * Names match values() by position, so the second entry encodes as "B16000".
   */
  override fun invoke(): KSerializer<Any> =
      createAnnotatedEnumSerializer("horizon.platform.service.voip.transport.v1.VoipBitrate",
      VoipBitrate.values(),
      arrayOf<String?>("UNKNOWN", "B16000", "B24000", "B32000", "B64000", "B96000", "B128000"),
      arrayOfNulls<Array<Annotation>>(7),
      null,
      ) as KSerializer<Any>

}
