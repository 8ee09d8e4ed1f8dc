/*
 * Binding qualifier for the injected Boolean saying the notifications provider is enabled.
 */
package horizon.platform.service.notifications

import com.google.inject.BindingAnnotation

@BindingAnnotation @Retention(AnnotationRetention.RUNTIME) annotation class NotificationsProviderEnabled
