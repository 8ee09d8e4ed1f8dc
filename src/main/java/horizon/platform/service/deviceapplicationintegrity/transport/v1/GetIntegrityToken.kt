/*
 * Request body that GetIntegrityTokenImpl decodes, mapping the challenge_nonce JSON key to
 * challengeNonce; toJson encodes it with the default codec.
 */
package horizon.platform.service.deviceapplicationintegrity.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetIntegrityToken(
  @SerialName("challenge_nonce") val challengeNonce: String
) {
  fun toJson(): String = JsonCodec.DEFAULT.encode(GetIntegrityToken.serializer(), this)
}
