package horizon.platform.service.application

import com.google.inject.BindingAnnotation
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Binding annotation for whether the check app download progress API is enabled.
 */
@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class CheckAppDownloadProgressAPIEnabled
