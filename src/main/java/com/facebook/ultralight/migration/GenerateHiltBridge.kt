/*
 * Parameterless marker with source retention, so only tools that read source, such as annotation
 * processors, see it.
 */
package com.facebook.ultralight.migration

@Retention(AnnotationRetention.SOURCE)
annotation class GenerateHiltBridge
