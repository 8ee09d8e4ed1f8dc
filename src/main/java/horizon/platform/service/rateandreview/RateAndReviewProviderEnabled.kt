package horizon.platform.service.rateandreview

import com.google.inject.BindingAnnotation
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Used to inject whether the provider is enabled or not
 */
@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class RateAndReviewProviderEnabled
