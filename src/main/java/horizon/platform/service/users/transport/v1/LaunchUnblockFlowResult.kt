/*
 * Reports whether an unblock flow was cancelled or completed, serialized as JSON with snake_case
 * keys did_cancel and did_unblock.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class LaunchUnblockFlowResult(
    @SerialName("did_cancel") val didCancel: Boolean,
    @SerialName("did_unblock") val didUnblock: Boolean,
) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
