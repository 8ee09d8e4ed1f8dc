/*
 * Qualifier kept at runtime to tag the injected achievements-provider-enabled flag.
 */
package horizon.platform.service.achievements

import com.google.inject.BindingAnnotation

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class AchievementsProviderEnabled
