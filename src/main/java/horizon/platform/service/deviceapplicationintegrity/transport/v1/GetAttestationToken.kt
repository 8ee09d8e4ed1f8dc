/*
 * Serializable request body that carries a challenge nonce under the JSON key challenge_nonce and
 * can be encoded with the default JsonCodec.
 */
package horizon.platform.service.deviceapplicationintegrity.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public data class GetAttestationToken(
    @SerialName("challenge_nonce") val challengeNonce: String
) {
    public fun toJson(): String = JsonCodec.DEFAULT.encode(GetAttestationToken.serializer(), this)
}
