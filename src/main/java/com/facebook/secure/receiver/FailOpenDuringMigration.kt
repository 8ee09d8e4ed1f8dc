/*
 * Marker annotation for classes only, kept at runtime so reflection can read it on the class.
 */
package com.facebook.secure.receiver

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class FailOpenDuringMigration
