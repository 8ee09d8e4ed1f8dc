/*
 * Guice binding qualifier kept at runtime so injection can tell bindings of the same type apart.
 */
package horizon.platform.graphql

import com.google.inject.BindingAnnotation

@Retention(AnnotationRetention.RUNTIME)
@BindingAnnotation
annotation class HorizonGraphQL
