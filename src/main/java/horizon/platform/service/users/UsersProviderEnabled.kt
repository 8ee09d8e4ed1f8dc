/*
 * Qualifier tagging the users_provider_enabled flag that UsersModule.providerEnabled supplies.
 */
package horizon.platform.service.users

import com.google.inject.BindingAnnotation
import kotlin.annotation.Retention

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class UsersProviderEnabled
