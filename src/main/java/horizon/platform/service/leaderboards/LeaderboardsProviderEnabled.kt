/*
 * Runtime-retained binding annotation that selects the Boolean? which
 * LeaderboardsModule.providerEnabled supplies.
 */
package horizon.platform.service.leaderboards

import com.google.inject.BindingAnnotation
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class LeaderboardsProviderEnabled
