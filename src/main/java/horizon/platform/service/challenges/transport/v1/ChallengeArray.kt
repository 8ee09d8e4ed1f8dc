/*
 * Wraps one page of challenges and optional paging cursors, and encodes it to JSON with the
 * default Json instance.
 */
package horizon.platform.service.challenges.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class ChallengeArray(
    val challenges: List<Challenge>,
    val paging: Cursors? = null,
) {
  fun toJson(): String {
    return Json.encodeToString(serializer(), this)
  }

}
