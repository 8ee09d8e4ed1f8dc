/*
 * Runtime-retained qualifier that marks which Boolean binding is the challenges-provider flag.
 */
package horizon.platform.service.challenges

import com.google.inject.BindingAnnotation
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME)
@BindingAnnotation
annotation class ChallengesProviderEnabled
