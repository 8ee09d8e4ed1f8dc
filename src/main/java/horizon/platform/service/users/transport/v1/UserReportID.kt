package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * didCancel has no default and must be present; id decodes as null when absent.
 */
@Serializable
data class UserReportID(
    /** If true, the user cancelled the report. */
    @SerialName("did_cancel")
    val didCancel: Boolean,
    /** The corresponding report ID. */
    @SerialName("id")
    val id: String? = null,
) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
