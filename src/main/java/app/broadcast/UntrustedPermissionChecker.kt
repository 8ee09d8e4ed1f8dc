/*
 * Runs three checks in order, and each one throws PermissionDeniedException when it fails. The
 * first requires the permission to be granted. The second requires the permission's defining
 * package to be found. The third requires that package's key hash to be in the first-party set.
 * Returning normally means all three checks passed.
 */
package app.broadcast

import android.content.Context
import android.content.pm.PackageManager

/**
 * Checker used by a service that is not first-party: besides being granted, the permission must be
 * defined by a package signed with a first-party key. Any failed lookup denies. [flags] is accepted
 * for callers (who pass 0) and has no effect.
 */
class UntrustedPermissionChecker(@Suppress("UNUSED_PARAMETER") flags: Int) : PermissionChecker {

    override fun checkPermission(context: Context, packageName: String, permission: String) {
        val packageManager = context.packageManager
        // The grant is checked first, so a package without the permission is refused before any
        // lookup of the definer.
        if (packageManager.checkPermission(permission, packageName) !=
            PackageManager.PERMISSION_GRANTED) {
            throw PermissionDeniedException(
                "Permission '$permission' is not granted to package '$packageName'")
        }
        // The elvis operator covers both a lookup that threw and a PermissionInfo whose
        // packageName is null.
        val definingPackage =
            try {
                // Flags 0 asks for no extra metadata; only packageName is used from the result.
                packageManager.getPermissionInfo(permission, 0).packageName
            } catch (e: Exception) {
                // NameNotFoundException or a failing package manager: treated as undefined.
                null
            } ?: throw PermissionDeniedException("Permission '$permission' has no known definer")
        // A null key hash denies in the same way as a hash missing from firstPartyKeyHashes.
        val keyHash = PackageSignatures.keyHashOf(context, definingPackage)
        if (keyHash == null || !PermissionRegistry.firstPartyKeyHashes.contains(keyHash)) {
            throw PermissionDeniedException(
                "Permission '$permission' is defined by non-first-party '$definingPackage'")
        }
    }
}
