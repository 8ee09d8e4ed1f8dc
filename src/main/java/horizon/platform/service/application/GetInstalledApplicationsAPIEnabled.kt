package horizon.platform.service.application

import com.google.inject.BindingAnnotation

/**
 * Guice [BindingAnnotation] for the flag that enables the GetInstalledApplications API.
 */
@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class GetInstalledApplicationsAPIEnabled
