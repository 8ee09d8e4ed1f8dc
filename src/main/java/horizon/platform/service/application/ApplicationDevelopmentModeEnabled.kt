/*
 * Runtime-retained binding annotation that tags the Boolean? flag ApplicationModule reads from the
 * psdk_evo_dev_enabled key.
 */
package horizon.platform.service.application

import com.google.inject.BindingAnnotation
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class ApplicationDevelopmentModeEnabled {}
