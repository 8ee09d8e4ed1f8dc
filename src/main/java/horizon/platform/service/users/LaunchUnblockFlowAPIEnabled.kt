/*
 * Guice binding annotation, kept at runtime, that qualifies an injected binding.
 */
package horizon.platform.service.users

import com.google.inject.BindingAnnotation

@BindingAnnotation @Retention(AnnotationRetention.RUNTIME) internal annotation class LaunchUnblockFlowAPIEnabled
