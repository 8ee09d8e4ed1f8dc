/*
 * Builds the kotlinx serializer for AccountAgeCategory by pairing each enum entry, in declaration
 * order, with the serial name at the same index.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package horizon.platform.service.useragecategory.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

object AccountAgeCategoryCompanion1 : () -> KSerializer<AccountAgeCategory> {
    override fun invoke(): KSerializer<AccountAgeCategory> {
        // The names array lines up with the entries by position, so reordering or adding entries
        // without updating it shifts every encoded name.
        return createAnnotatedEnumSerializer("horizon.platform.service.useragecategory.transport.v1.AccountAgeCategory",
            AccountAgeCategory.entries.toTypedArray(), arrayOf<String?>("UNKNOWN", "CH", "TN", "AD"),
            arrayOf<Array<Annotation>?>(null, null, null, null), null)
    }
}
