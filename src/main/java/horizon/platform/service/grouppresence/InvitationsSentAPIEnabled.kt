/*
 * Guice binding annotation, kept at runtime, that marks the invitations-sent enabled binding.
 */
package horizon.platform.service.grouppresence

import com.google.inject.BindingAnnotation

@BindingAnnotation @Retention(AnnotationRetention.RUNTIME) annotation class InvitationsSentAPIEnabled
