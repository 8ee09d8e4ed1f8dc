/*
 * Runtime-retained Guice binding annotation that marks one binding apart from others of its type.
 */
package horizon.platform.service.grouppresence

import com.google.inject.BindingAnnotation
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class LaunchRejoinDialogAPIEnabled
