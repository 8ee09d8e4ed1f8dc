/*
 * Describes an application's current and latest versions, each as a numeric code plus a name, and
 * encodes them as JSON.
 */
package horizon.platform.service.application.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class ApplicationVersion(
    @SerialName("currentVersionCode")
    val currentCode: Int,
    @SerialName("currentVersion")
    val currentName: String,

    @SerialName("latestVersionCode")
    val latestCode: Int,
    @SerialName("latestVersion")
    val latestName: String,

    val releaseDate: Long? = null,
    val size: String? = null
) {
    /**
     * The default Json instance leaves out releaseDate and size while they are null.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
