/*
 * Builds the kotlinx enum serializer for OfferType and exposes it through a function returning
 * KSerializer<Any>. Each name is matched by index to OfferType.values(), so the three names must
 * follow the enum's declaration order. Entry annotations are all null, with the array sized from
 * the enum itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.KSerializer
import kotlinx.serialization.internal.createAnnotatedEnumSerializer

public object OfferTypeCompanion1 :
    () -> KSerializer<Any> {
        /**
         * @return a serializer for [OfferType]
         */
        public override operator fun invoke(): KSerializer<Any> = createAnnotatedEnumSerializer(
            serialName = "horizon.platform.service.iap.transport.v1.OfferType",
            values = OfferType.values(),
            names = arrayOf(
                "UNKNOWN",
                "INTRO_OFFER",
                "FREE_TRIAL",
            ),
            entryAnnotations = arrayOfNulls(OfferType.values().size),
            classAnnotations = null
          ) as KSerializer<Any>
      }
