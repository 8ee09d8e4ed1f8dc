/*
 * Builds the kotlinx serializer for AppAgeCategory by pairing each enum entry with the serial name
 * at the same index.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package horizon.platform.service.useragecategory.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

object AppAgeCategoryCompanion1 : () -> KSerializer<AppAgeCategory> {
    override fun invoke(): KSerializer<AppAgeCategory> {
        // The three names and three null annotation slots must match the number and order of
        // entries; the final null means no class-level annotations.
        return createAnnotatedEnumSerializer("horizon.platform.service.useragecategory.transport.v1.AppAgeCategory",
            AppAgeCategory.entries.toTypedArray(), arrayOf<String?>("UNKNOWN", "CH", "NCH"),
            arrayOf<Array<Annotation>?>(null, null, null), null)
    }
}
