package app.broadcast

import android.content.Context

/** Decides whether a package holds a permission. */
interface PermissionChecker {
    /** Returns normally when granted; throws [PermissionDeniedException] otherwise. */
    @Throws(PermissionDeniedException::class)
    fun checkPermission(context: Context, packageName: String, permission: String)
}
