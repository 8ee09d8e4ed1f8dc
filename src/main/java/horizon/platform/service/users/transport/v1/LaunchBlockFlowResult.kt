/*
 * Serializable outcome of a block flow, with separate flags for whether a block happened and
 * whether the flow was cancelled.
 */
package horizon.platform.service.users.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LaunchBlockFlowResult(
    @SerialName("did_block") val didBlock: Boolean,
    @SerialName("did_cancel") val didCancel: Boolean,
) {

  fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
