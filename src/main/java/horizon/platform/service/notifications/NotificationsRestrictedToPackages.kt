package horizon.platform.service.notifications

import com.google.inject.BindingAnnotation

/**
 * Use this binding annotation in Guice when injecting the restricted packages
 * for the notifications api.
 */
@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class NotificationsRestrictedToPackages
