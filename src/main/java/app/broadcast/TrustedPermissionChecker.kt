/*
 * Throws PermissionDeniedException unless the package manager reports the permission as granted to
 * the package; returning normally means the package is allowed.
 */
package app.broadcast

import android.content.Context
import android.content.pm.PackageManager

/**
 * Checker used by a first-party service: the package only has to hold the permission granted.
 * [flags] is accepted for callers (who pass 0) and has no effect.
 */
class TrustedPermissionChecker(@Suppress("UNUSED_PARAMETER") flags: Int) : PermissionChecker {

    override fun checkPermission(context: Context, packageName: String, permission: String) {
        // Any result other than PERMISSION_GRANTED denies, including one for a package or
        // permission the package manager does not know.
        if (context.packageManager.checkPermission(permission, packageName) !=
            PackageManager.PERMISSION_GRANTED) {
            throw PermissionDeniedException(
                "Permission '$permission' is not granted to package '$packageName'")
        }
    }
}
