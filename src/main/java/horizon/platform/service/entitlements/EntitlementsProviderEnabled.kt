/*
 * Runtime-retained binding annotation that qualifies the injected Boolean telling whether the
 * entitlements provider is enabled.
 */
package horizon.platform.service.entitlements

import com.google.inject.BindingAnnotation
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.RUNTIME) @BindingAnnotation annotation class EntitlementsProviderEnabled
