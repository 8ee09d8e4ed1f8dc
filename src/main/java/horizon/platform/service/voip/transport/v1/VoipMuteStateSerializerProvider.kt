@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.voip.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer that maps each entry to its serial name.
public object VoipMuteStateSerializerProvider : (() -> KSerializer<Any>) {
  /**
   * Serial names are positional against values(), so a new mute state needs a name here and a
   * larger annotation array.
   */
  override fun invoke() = createAnnotatedEnumSerializer("horizon.platform.service.voip.transport.v1.VoipMuteState",
      VoipMuteState.values(),
      arrayOf<String?>("UNKNOWN", "MUTED", "UNMUTED"),
      arrayOfNulls<Array<Annotation>>(3),
      null) as KSerializer<Any>

}
