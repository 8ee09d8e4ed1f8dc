/*
 * Carries an optional paging cursor and a direction flag, both of which can be serialized to JSON.
 */
package horizon.platform.service.grouppresence.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransportPagination(
    val cursor: String? = null,
    @SerialName("is_after") val isAfter: Boolean? = null,
) {
    /**
     * Encodes with the plugin-generated serializer through the shared default codec instance.
     */
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
