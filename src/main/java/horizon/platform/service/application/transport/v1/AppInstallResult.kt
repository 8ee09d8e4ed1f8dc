/*
 * Install outcomes, each bound by SerialName to an upper-snake JSON string, such as
 * "NO_NEW_BINARIES_AVAILABLE" for NoNewBinariesAvailable. A string outside this list has no
 * constant to decode into.
 */
package horizon.platform.service.application.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The outcome of an app download and install. */
@Serializable
enum class AppInstallResult {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("SUCCESS") Success,
    @SerialName("LOW_STORAGE") LowStorage,
    @SerialName("NETWORK_ERROR") NetworkError,
    @SerialName("DUPLICATE_REQUEST") DuplicateRequest,
    @SerialName("INSTALLER_ERROR") InstallerError,
    @SerialName("USER_CANCELLED") UserCancelled,
    @SerialName("AUTHORIZATION_ERROR") AuthorizationError,
    @SerialName("NO_NEW_BINARIES_AVAILABLE") NoNewBinariesAvailable,
}
