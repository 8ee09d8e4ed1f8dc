/*
 * Guice binding annotation marking the flag for unregister API availability.
 */
package horizon.platform.service.pushnotification

import com.google.inject.BindingAnnotation

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class UnregisterAPIEnabled
