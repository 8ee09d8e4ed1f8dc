/*
 * Holds one page of blocked users with an optional Cursors value and encodes it as JSON, where a
 * null paging is left out.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public data class BlockedUserArray(
  public val blockedUsers: List<BlockedUser>,
  public val paging: Cursors? = null,
) {
  public fun toJson(): String = Json.encodeToString(serializer(), this)
}
