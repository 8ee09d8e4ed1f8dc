/*
 * Guice binding qualifier kept at runtime that marks the Boolean? supplied by
 * AbuseReportModule.providerEnabled, setting it apart from other Boolean bindings.
 */
package horizon.platform.service.abusereport

import com.google.inject.BindingAnnotation

@Retention(AnnotationRetention.RUNTIME)
@BindingAnnotation
annotation class AbuseReportProviderEnabled
