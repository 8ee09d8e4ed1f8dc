package horizon.platform.service.grouppresence

import com.google.inject.BindingAnnotation

/**
 * Runtime retention keeps the annotation visible to the injector while the app runs, so this
 * Boolean binding stays distinct from the other flag bindings.
 */
@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
/**
 * Annotation class for communicating that the group presence provider is enabled
 */
annotation class GroupPresenceProviderEnabled()
