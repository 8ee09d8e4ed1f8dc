/*
 * Supplies, on demand, the kotlinx enum serializer for TimeWindow under its fully qualified serial
 * name, and INSTANCE lets callers share one supplier.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.users.transport.v1

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Builds the enum serializer for [TimeWindow] with its serial entry names.
 */
public class TimeWindowCompanion1 :
    Lambda<KSerializer<Any>>(0), Function0<KSerializer<Any>> {
    /**
     * The names pair with TimeWindow.values() by position, so reordering either side mismatches
     * entries, and each call builds a new serializer cast to KSerializer<Any>.
     */
    override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer(
          "horizon.platform.service.users.transport.v1.TimeWindow", TimeWindow.values(),
          arrayOf<String?>("UNKNOWN", "ONE_HOUR", "ONE_DAY", "ONE_WEEK", "THIRTY_DAYS",
          "NINETY_DAYS"), arrayOf<Array<Annotation>?>(null, null, null, null, null, null), null) as KSerializer<Any>

    public companion object {
        @JvmField
        public val INSTANCE: TimeWindowCompanion1 = TimeWindowCompanion1()
    }
}
