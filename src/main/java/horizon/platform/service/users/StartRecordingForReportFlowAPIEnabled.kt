package horizon.platform.service.users

import com.google.inject.BindingAnnotation

/**
 * Indicates that the given API method is enabled for the current
 * build config/app id.
 */
@BindingAnnotation @Retention(AnnotationRetention.RUNTIME)
annotation class StartRecordingForReportFlowAPIEnabled
