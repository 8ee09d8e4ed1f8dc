/*
 * Looks up a package's signing data through PackageLookup and reduces it to one Sha256KeyHash,
 * with null for any gap in the lookup.
 */
package app.broadcast

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest

/** Signing key hashes of installed packages. */
object PackageSignatures {
    /**
     * SHA-256 of the first signing certificate of [packageName], as unpadded Base64 (43 chars);
     * null when the package or its certificates cannot be read.
     */
    @JvmStatic
    fun keyHashOf(context: Context, packageName: String): Sha256KeyHash? {
        val holder =
            try {
                PackageLookup.packageInfo(
                    context, packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            } catch (e: PackageManager.NameNotFoundException) {
                return null
            }
        // Only the first certificate counts; a missing set or an empty list gives null.
        val certificate = holder.getSignatureSet()?.signatures?.firstOrNull() ?: return null
        val digest = MessageDigest.getInstance("SHA-256").digest(certificate.toByteArray())
        // The 32 digest bytes make 43 Base64 characters without padding (256 bits / 6, rounded
        // up); NO_WRAP keeps the text on one line.
        return Sha256KeyHash.fromHashString(
            Base64.encodeToString(digest, Base64.NO_PADDING or Base64.NO_WRAP))
    }
}
