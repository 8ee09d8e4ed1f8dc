/*
 * A plain enum of job outcomes with no fields; the mapping from numeric result codes lives in
 * PackageStatusCodes.fromCode. The declaration order fixes each ordinal, so inserting a value
 * shifts every later one.
 */
package app.broadcast

/**
 * Result of an app-manager install job (InstallJobResult.resultCode through
 * [PackageStatusCodes.fromCode]); the download and install calls of the application provider
 * share it. The three authorization values come from no result code.
 */
enum class PackageStatus {
    Succeeded,
    LowStorage,
    NetworkError,
    UserCancelled,
    NotLoggedIn,
    IOError,
    VerificationFailure,
    InstalledAppSignatureMismatch,
    NoNewBinariesAvailable,
    PackageNotFound,
    BadEntitlementStateOnDevice,
    DuplicatePackageRequest,
    GatedAppAuthorizationError,
    AuthorizationError,
    PerPackageAuthorizationError,
    UnknownError,
}
