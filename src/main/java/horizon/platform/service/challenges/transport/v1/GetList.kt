/*
 * Serializes a challenge list request to JSON, renaming each property to the snake_case key given
 * by SerialName.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class GetList(
    @SerialName("challenge_options")
    val challengeOptions: ChallengeOptions,
    @SerialName("limit")
    val limit: Int,
    @SerialName("cursor")
    val cursor: String? = null,
    @SerialName("is_after")
    val isAfter: Boolean? = null,
) {
    /**
     * The default Json instance leaves out cursor and is_after while they still hold their null
     * defaults.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
