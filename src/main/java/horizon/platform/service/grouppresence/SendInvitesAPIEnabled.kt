/*
 * Defines a Guice binding annotation, retained at runtime so the injector can read it.
 */
package horizon.platform.service.grouppresence

import com.google.inject.BindingAnnotation

@BindingAnnotation @Retention(AnnotationRetention.RUNTIME) annotation class SendInvitesAPIEnabled
