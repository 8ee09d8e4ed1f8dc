@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.voip.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer that maps each entry to its serial name.
public object VoipDtxStateSerializerProvider : (() -> KSerializer<Any>) {
  /**
   * Each name pairs with VoipDtxState.values() by position, so these three must follow the enum's
   * declaration order.
   */
  override fun invoke() = createAnnotatedEnumSerializer("horizon.platform.service.voip.transport.v1.VoipDtxState",
      VoipDtxState.values(),
      arrayOf<String?>("UNKNOWN", "ENABLED", "DISABLED"),
      arrayOfNulls<Array<Annotation>>(3),
      null) as KSerializer<Any>

}
