package horizon.platform.service.users

import com.google.inject.BindingAnnotation

/**
 * Binding annotation for the api that closes a currently active media recording and opens the
 * media report flow. Compared to StopRecordingAndLaunchReportFlow it allows to pass an optional
 * recordedUserId.
 */
@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class StopRecordingAndLaunchReportFlow2APIEnabled
