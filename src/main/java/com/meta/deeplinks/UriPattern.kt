/*
 * Parameterless marker annotation kept at runtime, so reflection can find it on whatever it marks.
 */
package com.meta.deeplinks

@Retention(AnnotationRetention.RUNTIME)
annotation class UriPattern
