package horizon.platform.service.applicationlifecycle

import com.google.inject.BindingAnnotation
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Runtime-retained binding qualifier that tags the injected Boolean flag deciding whether the
 * application lifecycle provider is enabled.
 */
@BindingAnnotation @Retention(AnnotationRetention.RUNTIME) annotation class ApplicationLifecycleProviderEnabled
