package app.broadcast

import android.content.Context
import android.content.pm.PackageManager

/** Package manager lookups that report a miss as [PackageManager.NameNotFoundException]. */
object PackageLookup {
    /** Packages sharing [uid]; throws when the package manager knows none. */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun packagesForUid(context: Context, uid: Int): Array<String> =
        context.packageManager.getPackagesForUid(uid)
            ?: throw PackageManager.NameNotFoundException("No packages for uid $uid")

    /** PackageInfo of [packageName] fetched with [flags]. */
    @JvmStatic
    @Throws(PackageManager.NameNotFoundException::class)
    fun packageInfo(context: Context, packageName: String, flags: Int): PackageInfoHolder =
        PackageInfoHolder(context.packageManager.getPackageInfo(packageName, flags))
}
