/*
 * Runtime binding annotation that marks the provider-enabled Boolean binding.
 */
package horizon.platform.service.languagepack

import com.google.inject.BindingAnnotation

@BindingAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class LanguagePackProviderEnabled
