/*
 * Wraps a VoipMuteState value in a serializable message that toJson encodes through the shared
 * default codec.
 */
package horizon.platform.service.voip.transport.v1

import app.broadcast.JsonCodec

@kotlinx.serialization.Serializable
data class SetMicrophoneMuted(
    val state: VoipMuteState,
) {
    fun toJson(): String = JsonCodec.DEFAULT.encode(serializer(), this)
}
