/*
 * Download and install states, each carried in JSON as its SerialName string; for example,
 * InstallQueued is sent as "INSTALL_QUEUED". The annotation, not the constant name, decides the
 * wire form.
 */
package horizon.platform.service.application.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The state of an app's download or install. */
@Serializable
enum class AppStatus {
    @SerialName("UNKNOWN") Unknown,
    @SerialName("INSTALLED") Installed,
    @SerialName("INSTALL_QUEUED") InstallQueued,
    @SerialName("INSTALLING") Installing,
    @SerialName("DOWNLOAD_QUEUED") DownloadQueued,
    @SerialName("DOWNLOADING") Downloading,
    @SerialName("UNINSTALLING") Uninstalling,
}
