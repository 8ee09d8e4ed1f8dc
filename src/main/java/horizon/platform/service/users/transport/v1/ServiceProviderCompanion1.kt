/*
 * Supplies, on demand, the kotlinx enum serializer for ServiceProvider under its fully qualified
 * serial name, and INSTANCE lets callers share one supplier.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.users.transport.v1

import kotlin.jvm.internal.Lambda
import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

/**
 * Builds the enum serializer for [ServiceProvider] with its serial entry names.
 */
public class ServiceProviderCompanion1 :
    Lambda<KSerializer<Any>>(0), Function0<KSerializer<Any>> {
    /**
     * The names pair with ServiceProvider.values() by position, so their order must follow the
     * enum's declaration order, and the null annotation arrays attach nothing to any entry or to
     * the enum.
     */
    override fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer(
          "horizon.platform.service.users.transport.v1.ServiceProvider",
          ServiceProvider.values(), arrayOf<String?>("UNKNOWN", "DROPBOX",
          "FACEBOOK", "GOOGLE", "INSTAGRAM", "REMOTE_MEDIA"), arrayOf<Array<Annotation>?>(null,
          null, null, null, null, null), null) as KSerializer<Any>

    public companion object {
        @JvmField
        public val INSTANCE: ServiceProviderCompanion1 = ServiceProviderCompanion1()
    }
}
