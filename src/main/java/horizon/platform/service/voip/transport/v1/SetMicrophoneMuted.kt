package horizon.platform.service.voip.transport.v1

import X.JsonCodec

/**
 * VoipMuteState must itself be serializable. Its encoding, under the key "state", forms the whole
 * payload.
 */
@kotlinx.serialization.Serializable
data class SetMicrophoneMuted(
    val state: VoipMuteState,
) {
    fun toJson(): String = JsonCodec.Default.encodeToString(serializer(), this)
}
