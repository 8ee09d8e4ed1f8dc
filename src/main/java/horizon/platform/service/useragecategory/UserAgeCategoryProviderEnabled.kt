/*
 * Declares a runtime-retained binding annotation that qualifies the provider-enabled flag binding.
 */
package horizon.platform.service.useragecategory

import com.google.inject.BindingAnnotation

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class UserAgeCategoryProviderEnabled
