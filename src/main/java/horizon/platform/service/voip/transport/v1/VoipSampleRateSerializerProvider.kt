/*
 * Supplies the VoipSampleRate serializer, which maps each entry to and from a fixed string; the
 * suppressions permit calling the library's internal enum serializer factory.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.voip.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer that maps each entry to its serial name.
public object VoipSampleRateSerializerProvider : (() -> KSerializer<Any>) {
  /**
   * Names match values() by position, so the last entry encodes as "HZ48000".
   */
  override fun invoke(): KSerializer<Any> =
      createAnnotatedEnumSerializer("horizon.platform.service.voip.transport.v1.VoipSampleRate",
      VoipSampleRate.values(),
      arrayOf<String?>("UNKNOWN", "HZ24000", "HZ44100", "HZ48000"),
      arrayOfNulls<Array<Annotation>>(4),
      null,
      ) as KSerializer<Any>

}
