/*
 * Guice binding annotation, public and kept at runtime, that qualifies an injected binding.
 */
package horizon.platform.service.users

import com.google.inject.BindingAnnotation

@BindingAnnotation @Retention(AnnotationRetention.RUNTIME) annotation class UsersDevelopmentModeEnabled
