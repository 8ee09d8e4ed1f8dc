/*
 * Runtime-retained marker annotation with no parameters; its companion object is empty and adds no
 * members.
 */
package com.facebook.voltron.common

@Retention(AnnotationRetention.RUNTIME)
annotation class AppModuleDownloadResult {
    companion object
}
