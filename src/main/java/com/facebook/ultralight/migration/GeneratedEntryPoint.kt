/*
 * Source-retained marker annotation with no parameters, visible only to source-level tools such as
 * annotation processors.
 */
package com.facebook.ultralight.migration

@Retention(AnnotationRetention.SOURCE)
annotation class GeneratedEntryPoint
