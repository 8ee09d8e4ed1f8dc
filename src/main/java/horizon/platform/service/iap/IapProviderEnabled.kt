/*
 * Runtime-retained binding qualifier that marks the injected in-app purchase provider enabled
 * flag.
 */
package horizon.platform.service.iap

import com.google.inject.BindingAnnotation

@Retention(AnnotationRetention.RUNTIME)
@BindingAnnotation
annotation class IapProviderEnabled
