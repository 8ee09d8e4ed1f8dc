/*
 * Supplies, on demand, the kotlinx enum serializer for SdkAccountType under its fully qualified
 * serial name, and INSTANCE lets callers share one supplier.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.users.transport.v1

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Builds the enum serializer for [SdkAccountType] with its serial entry names.
 */
public class SdkAccountTypeCompanion1 :
    Lambda<KSerializer<Any>>(0), Function0<KSerializer<Any>> {
    /**
     * The names pair with SdkAccountType.values() by position, so their order must follow the
     * enum's declaration order, and each call builds a new serializer.
     */
    override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer(
          "horizon.platform.service.users.transport.v1.SdkAccountType",
          SdkAccountType.values(), arrayOf<String?>("UNKNOWN", "OCULUS",
          "FACEBOOK_GAMEROOM"), arrayOf<Array<Annotation>?>(null, null, null), null) as KSerializer<Any>

    public companion object {
        @JvmField
        public val INSTANCE: SdkAccountTypeCompanion1 = SdkAccountTypeCompanion1()
    }
}
