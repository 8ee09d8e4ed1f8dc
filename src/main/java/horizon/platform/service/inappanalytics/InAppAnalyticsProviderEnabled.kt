/*
 * Guice qualifier, kept at runtime so reflection sees it, tagging the enabled flag.
 */
package horizon.platform.service.inappanalytics

import com.google.inject.BindingAnnotation

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class InAppAnalyticsProviderEnabled
