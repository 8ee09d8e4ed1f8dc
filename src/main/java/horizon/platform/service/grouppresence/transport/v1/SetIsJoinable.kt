/*
 * Serializes a single joinable flag to JSON under the key is_joinable.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SetIsJoinable(
    @SerialName("is_joinable") val isJoinable: Boolean
) {
    /**
     * Encodes via the generated serializer and the shared default codec.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)

}
