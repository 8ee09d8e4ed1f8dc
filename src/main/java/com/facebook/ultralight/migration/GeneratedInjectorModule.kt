/*
 * Source-retained marker with no parameters, readable by annotation processors and absent at
 * runtime.
 */
package com.facebook.ultralight.migration

@Retention(AnnotationRetention.SOURCE)
annotation class GeneratedInjectorModule
