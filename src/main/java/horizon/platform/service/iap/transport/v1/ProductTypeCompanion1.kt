/*
 * Builds the ProductType serializer through an internal kotlinx-serialization factory, which the
 * file-level suppression makes callable.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

// Builds the enum serializer of ProductType, mapping each entry to its serial name.
object ProductTypeCompanion1 : () -> KSerializer<ProductType> {
    override fun invoke(): KSerializer<ProductType> {
        val values: Array<ProductType> = ProductType.values()
        // Names pair with values() by position, so each name must sit at its entry's declaration
        // index.
        val serialNames: Array<String?> = arrayOf("UNKNOWN", "DURABLE", "CONSUMABLE", "SUBSCRIPTION")
        return createAnnotatedEnumSerializer(
            "horizon.platform.service.iap.transport.v1.ProductType",
            values,
            serialNames,
            arrayOf<Array<Annotation>?>(null, null, null, null),
            null
        )
    }
}
