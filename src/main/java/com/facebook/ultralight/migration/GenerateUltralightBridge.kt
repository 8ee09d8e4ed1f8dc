/*
 * Parameterless marker with source retention; it exists only for tools that read source, such as
 * annotation processors.
 */
package com.facebook.ultralight.migration

@Retention(AnnotationRetention.SOURCE)
annotation class GenerateUltralightBridge
