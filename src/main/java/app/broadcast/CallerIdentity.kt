/*
 * Builds caller records from the package manager in two ways: by uid, taking all of its packages,
 * or by one package name. Each uid is also classed as system or app. The signing-key hash is
 * looked up only when keyHash is first called, and it is then kept for this object.
 */
package app.broadcast

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

/**
 * A caller resolved from the package manager: its uid, the packages of that uid (the first is
 * the primary one) and a coarse domain.
 */
class CallerIdentity private constructor(
    private val context: Context,
    val uid: Int,
    private val packageNames: List<String>,
    val domain: String
) {
    // Resolved on first use; null when the primary package or its certificate cannot be read.
    private val cachedKeyHash: Sha256KeyHash? by lazy {
        // lazy uses the synchronized mode, so concurrent first calls resolve once. A null result
        // is kept too, so a failed lookup is not retried for this object.
        val packageName = primaryPackageName()
        if (packageName == null) null else PackageSignatures.keyHashOf(context, packageName)
    }

    /** The first package the package manager lists for [uid], or null when there is none. */
    fun primaryPackageName(): String? = packageNames.firstOrNull()

    /** SHA-256 key hash of the primary package's signing certificate, or null if unresolvable. */
    fun keyHash(): Sha256KeyHash? = cachedKeyHash

    override fun toString(): String =
        "CallerIdentity{uid=$uid, domain=$domain, packages=$packageNames}"

    companion object {
        /** Domain of uids whose app id is below [Process.FIRST_APPLICATION_UID]. */
        private const val DOMAIN_SYSTEM = "system"

        /** Domain of every other uid, including one that is unknown. */
        private const val DOMAIN_APP = "app"

        /** Uids per Android user; the app id is the uid modulo this. */
        private const val PER_USER_RANGE = 100000

        /** Resolves the packages of [uid]; null when the uid has no packages. */
        @JvmStatic
        fun fromUid(context: Context, uid: Int): CallerIdentity? {
            val packages =
                try {
                    PackageLookup.packagesForUid(context, uid)
                } catch (e: PackageManager.NameNotFoundException) {
                    // A uid unknown to the package manager gives null, the same as a uid with no
                    // packages.
                    return null
                }
            if (packages.isEmpty()) {
                return null
            }
            // The packages keep their list order, so the first one becomes the primary package.
            return CallerIdentity(context, uid, packages.toList(), domainOf(uid))
        }

        /**
         * Identity of one package, which is its primary package. When [strict] is true a package
         * that is not installed throws [PackageNotFoundSecurityException]; otherwise it gets
         * [Process.INVALID_UID] and a null key hash.
         */
        @JvmStatic
        fun fromPackage(context: Context, packageName: String, strict: Boolean): CallerIdentity {
            val uid =
                try {
                    // An installed package without applicationInfo also gets INVALID_UID.
                    PackageLookup.packageInfo(context, packageName, 0).applicationInfo?.uid
                        ?: Process.INVALID_UID
                } catch (e: PackageManager.NameNotFoundException) {
                    if (strict) {
                        throw PackageNotFoundSecurityException(e)
                    }
                    Process.INVALID_UID
                }
            return CallerIdentity(context, uid, listOf(packageName), domainOf(uid))
        }

        /** "system" for a known uid whose app id is below FIRST_APPLICATION_UID, else "app". */
        private fun domainOf(uid: Int): String =
            if (uid >= 0 && uid % PER_USER_RANGE < Process.FIRST_APPLICATION_UID) {
                // Example: uid 1000 has app id 1000, below FIRST_APPLICATION_UID (10000), so it is
                // "system". Uid 1010123 has app id 10123, so it is "app". A negative uid such as
                // INVALID_UID is always "app".
                DOMAIN_SYSTEM
            } else {
                DOMAIN_APP
            }
    }
}
