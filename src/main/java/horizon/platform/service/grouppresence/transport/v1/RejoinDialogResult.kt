/*
 * Carries whether rejoin was selected in a dialog and encodes it to a JSON string.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class RejoinDialogResult(
    @SerialName("rejoin_selected")
    val rejoinSelected: Boolean
) {
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
