/*
 * Serializes one destination name to JSON under the key api_name.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SetDestination(
    @SerialName("api_name") val apiName: String
) {
    /**
     * Encodes via the generated serializer and the shared default codec.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)

}
