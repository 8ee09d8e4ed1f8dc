/*
 * Pairs a string id with a Long metric value, serialized to JSON by the shared codec.
 */
package horizon.platform.service.leaderboards.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class SupplementaryMetric(
    val id: String,
    val metric: Long,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(SupplementaryMetric.serializer(), this)
}
