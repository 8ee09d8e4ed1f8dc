/*
 * Runtime-retained binding annotation for the cancel-download flag, which ApplicationModule reads
 * from application_api_enabled.
 */
package horizon.platform.service.application

import com.google.inject.BindingAnnotation
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class CancelAppDownloadAPIEnabled {}
