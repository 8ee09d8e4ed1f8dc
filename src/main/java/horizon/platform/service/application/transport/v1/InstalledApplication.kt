/*
 * Serializable record of one installed application: its id, package name, version code and name,
 * and an optional status, encoded with snake_case JSON keys.
 */
package horizon.platform.service.application.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class InstalledApplication(
    @SerialName("application_id")
    val applicationId: String,
    @SerialName("package_name")
    val packageName: String,
    val status: String? = null,
    @SerialName("version_code")
    val versionCode: Int,
    @SerialName("version_name")
    val versionName: String,
) {
    fun toJson(): String =
        Json.encodeToString(serializer(), this)
}
