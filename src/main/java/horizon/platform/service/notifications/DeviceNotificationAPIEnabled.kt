/*
 * Guice binding annotation, kept at runtime so injection can read it.
 */
package horizon.platform.service.notifications

import com.google.inject.BindingAnnotation

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class DeviceNotificationAPIEnabled
