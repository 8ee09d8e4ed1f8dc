/*
 * Carries a leaderboard's id, API name and optional destination, and encodes it as JSON.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable()
data class Leaderboard(
    @SerialName(value = "api_name")
    public val apiName: String,
    public val destination: Destination? = null,
    public val id: String,
) {
    public fun toJson(): String {
        // The default Json does not encode default values, so a null destination is left out of
        // the output.
        return Json.encodeToString(Leaderboard.serializer(), this)
    }
}
