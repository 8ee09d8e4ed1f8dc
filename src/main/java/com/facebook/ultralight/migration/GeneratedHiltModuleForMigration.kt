/*
 * Parameterless marker kept only in source, so annotation processors can see it but reflection
 * cannot.
 */
package com.facebook.ultralight.migration

@Retention(AnnotationRetention.SOURCE)
annotation class GeneratedHiltModuleForMigration
