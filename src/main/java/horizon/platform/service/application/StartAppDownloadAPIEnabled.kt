package horizon.platform.service.application

import com.google.inject.BindingAnnotation

/** Binding annotation for the StartAppDownload API flag. */
@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class StartAppDownloadAPIEnabled
