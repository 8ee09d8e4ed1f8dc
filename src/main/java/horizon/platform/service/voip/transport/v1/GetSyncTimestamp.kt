package horizon.platform.service.voip.transport.v1

import X.JsonCodec

@kotlinx.serialization.Serializable
data class GetSyncTimestamp(
    val userId: String,
) {
    /**
     * The JSON key is the property name "userId", so renaming the property changes the encoded
     * output.
     */
    fun toJson(): String = JsonCodec.Default.encodeToString(serializer(), this)
}
