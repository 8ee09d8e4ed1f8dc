/*
 * Carries one blocked user's id and encodes it as a JSON object with a single id key.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public data class BlockedUser(
  public val id: String,
) {
  public fun toJson(): String = Json.encodeToString(serializer(), this)
}
