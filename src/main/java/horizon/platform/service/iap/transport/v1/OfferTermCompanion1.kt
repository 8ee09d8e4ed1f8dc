/*
 * Builds the kotlinx enum serializer for OfferTerm and exposes it as a provider returning
 * KSerializer<Any>. Each names[i] becomes the serial name of OfferTerm.values()[i], so the names
 * must follow the enum's declaration order. The suppressions allow the call to the
 * library-internal factory and the unchecked cast.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

public object OfferTermCompanion1 :
    () -> KSerializer<Any> {
        /**
         * @return a serializer for [OfferTerm]
         */
        public override operator fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer(
            serialName = "horizon.platform.service.iap.transport.v1.OfferTerm",
            values = OfferTerm.values(),
            names = arrayOf(
                "UNKNOWN",
                "WEEKLY",
                "BIWEEKLY",
                "MONTHLY",
                "QUARTERLY",
                "SEMIANNUAL",
                "ANNUAL",
                "BIANNUAL",
            ),
            entryAnnotations = arrayOf(null, null, null, null, null, null, null, null),
            classAnnotations = null
          ) as KSerializer<Any>
      }
