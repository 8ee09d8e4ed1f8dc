package horizon.platform.service.voip.transport.v1

import X.JsonCodec

@kotlinx.serialization.Serializable
data class GetSyncTimestampDifference(
    val lhs: Long,
    val rhs: Long,
) {
    fun toJson(): String = JsonCodec.Default.encodeToString(serializer(), this)
}
