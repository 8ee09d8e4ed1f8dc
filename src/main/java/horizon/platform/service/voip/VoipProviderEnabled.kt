/*
 * Guice binding qualifier; runtime retention lets Guice see it through reflection.
 */
package horizon.platform.service.voip

import com.google.inject.BindingAnnotation

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class VoipProviderEnabled
