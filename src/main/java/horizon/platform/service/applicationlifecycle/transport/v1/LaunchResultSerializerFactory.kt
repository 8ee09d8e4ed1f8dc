/*
 * Builds a kotlinx serializer for the LaunchResult enum that writes fixed upper-case names, paired
 * with the constants by position. The file-level suppressions allow the call to the library's
 * internal helper and the unchecked cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.applicationlifecycle.transport.v1

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Implements a zero-argument function type so the object can be passed wherever a serializer
 * factory is expected.
 */
public object LaunchResultSerializerFactory : Lambda<KSerializer<Any>>(0),
    () -> KSerializer<Any> {
  /**
   * Each call builds a new serializer. The seven names and seven null annotation slots must match
   * LaunchResult.values() in count and order.
   */
  override fun invoke(): KSerializer<Any> =
      createAnnotatedEnumSerializer(
          "horizon.platform.service.applicationlifecycle.transport.v1.LaunchResult",
          horizon.platform.service.applicationlifecycle.transport.v1.LaunchResult.values(),
          arrayOf(
              "UNKNOWN",
              "SUCCESS",
              "FAILED_ROOM_FULL",
              "FAILED_GAME_ALREADY_STARTED",
              "FAILED_ROOM_NOT_FOUND",
              "FAILED_USER_DECLINED",
              "FAILED_OTHER_REASON"
          ),
          arrayOfNulls<Array<Annotation>>(7),
          null
      ) as KSerializer<Any>
}
