package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Request data of delete: the challenge it acts on. */
@Serializable
data class Delete(@SerialName("challenge_id") val challengeId: String)
