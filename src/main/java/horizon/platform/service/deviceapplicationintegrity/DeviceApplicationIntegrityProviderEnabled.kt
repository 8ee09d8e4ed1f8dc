/*
 * Runtime-retained binding qualifier marking the provider-enabled Boolean flag.
 */
package horizon.platform.service.deviceapplicationintegrity

import com.google.inject.BindingAnnotation

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class DeviceApplicationIntegrityProviderEnabled()
