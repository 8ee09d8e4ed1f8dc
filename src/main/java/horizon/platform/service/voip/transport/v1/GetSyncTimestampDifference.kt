/*
 * Holds two Long values, lhs and rhs, as a serializable message that toJson encodes to JSON.
 */
package horizon.platform.service.voip.transport.v1

import app.broadcast.JsonCodec

@kotlinx.serialization.Serializable
data class GetSyncTimestampDifference(
    val lhs: Long,
    val rhs: Long,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
