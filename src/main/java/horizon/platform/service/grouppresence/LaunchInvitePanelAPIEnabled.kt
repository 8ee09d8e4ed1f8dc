/*
 * Guice binding annotation, kept at runtime, for qualifying an injected binding.
 */
package horizon.platform.service.grouppresence

import com.google.inject.BindingAnnotation

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class LaunchInvitePanelAPIEnabled
