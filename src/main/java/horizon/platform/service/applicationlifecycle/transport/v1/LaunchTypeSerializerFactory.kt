/*
 * Supplies a kotlinx serializer for LaunchType that writes each constant as one of five fixed
 * names, paired by position with the enum's declaration order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.applicationlifecycle.transport.v1

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

public object LaunchTypeSerializerFactory : Lambda<KSerializer<Any>>(0),
    () -> KSerializer<Any> {
  /**
   * The five names and five null annotation slots must stay aligned with LaunchType.values(), so
   * adding a constant means adding a name and enlarging the array.
   */
  override fun invoke(): KSerializer<Any> =
      createAnnotatedEnumSerializer(
          "horizon.platform.service.applicationlifecycle.transport.v1.LaunchType",
          horizon.platform.service.applicationlifecycle.transport.v1.LaunchType.values(),
          arrayOf(
              "UNKNOWN",
              "NORMAL",
              "INVITE",
              "COORDINATED",
              "DEEPLINK"
          ),
          arrayOfNulls<Array<Annotation>>(5),
          null
      ) as KSerializer<Any>
}
