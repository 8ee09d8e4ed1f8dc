/*
 * Binding qualifier for the injected Boolean that enables notifications development mode.
 */
package horizon.platform.service.notifications

import com.google.inject.BindingAnnotation

@BindingAnnotation @Retention(AnnotationRetention.RUNTIME) annotation class NotificationsDevelopmentModeEnabled
