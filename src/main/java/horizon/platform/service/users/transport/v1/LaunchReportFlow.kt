/*
 * Serializable request naming the user to report, encoded as JSON.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class LaunchReportFlow(
    /**
     * userId to report
     */
    val userId: String
) {
  /**
   * Key stays "userId": {"userId":"u1"}.
   */
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
