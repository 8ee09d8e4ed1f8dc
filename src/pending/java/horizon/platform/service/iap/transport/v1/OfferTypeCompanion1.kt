package horizon.platform.service.iap.transport.v1

import app.broadcast.EnumSerializers
import app.broadcast.LambdaBase
import app.broadcast.ThunkFunction
import kotlinx.serialization.KSerializer

/**
 * The names line up with OfferType.values() by index. No per-constant annotation array is kept
 * here, so only the names list needs matching.
 */
public object OfferTypeCompanion1 :
    LambdaBase<KSerializer<Any>>(0), ThunkFunction<KSerializer<Any>> {
        /**
         * @return a serializer for [OfferType]
         */
        public override operator fun invoke(): KSerializer<Any> = EnumSerializers.create(
            qualifiedName = "horizon.platform.service.iap.transport.v1.OfferType",
            values = OfferType.values(),
            names = arrayOf(
                "UNKNOWN",
                "INTRO_OFFER",
                "FREE_TRIAL",
            ),
            annotations = LambdaBase.noAnnotations(),
            alternativeQualifiedName = null
          )
      }
