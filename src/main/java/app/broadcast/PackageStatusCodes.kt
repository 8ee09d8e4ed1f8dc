/*
 * Maps integer status codes 0 through 11 to their PackageStatus values, one value per code, and
 * sends every other integer, negatives included, to UnknownError.
 */
package app.broadcast

object PackageStatusCodes {
    @JvmStatic
    fun fromCode(code: Int): PackageStatus = when (code) {
        0 -> PackageStatus.Succeeded
        1 -> PackageStatus.LowStorage
        2 -> PackageStatus.NetworkError
        3 -> PackageStatus.UserCancelled
        4 -> PackageStatus.NotLoggedIn
        5 -> PackageStatus.IOError
        6 -> PackageStatus.VerificationFailure
        7 -> PackageStatus.InstalledAppSignatureMismatch
        8 -> PackageStatus.NoNewBinariesAvailable
        9 -> PackageStatus.PackageNotFound
        10 -> PackageStatus.BadEntitlementStateOnDevice
        11 -> PackageStatus.DuplicatePackageRequest
        else -> PackageStatus.UnknownError
    }
}
