package horizon.platform.service.iap.transport.v1

import app.broadcast.EnumSerializers
import app.broadcast.LambdaBase
import app.broadcast.ThunkFunction
import kotlinx.serialization.KSerializer

/**
 * The names and the eight null annotations line up with OfferTerm.values() by index, so adding or
 * reordering a constant means updating both arrays in the same order.
 */
public object OfferTermCompanion1 :
    LambdaBase<KSerializer<Any>>(0), ThunkFunction<KSerializer<Any>> {
        /**
         * @return a serializer for [OfferTerm]
         */
        public override operator fun invoke(): KSerializer<Any> = EnumSerializers.create(
            qualifiedName = "horizon.platform.service.iap.transport.v1.OfferTerm",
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
            annotations = arrayOf(null, null, null, null, null, null, null, null),
            alternativeQualifiedName = null
          )
      }
