/*
 * Wraps the user ids to invite so they can be sent as one JSON object.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.Json

/**
 * @param userIds (Required) 
 */
@Serializable
public data class SendInvites(@SerialName(value = "user_ids") public val userIds: List<String>) {
  public fun toJson(): String {
    val serializer = SendInvites.serializer()
    // The default Json settings apply, so the list is written under the key user_ids, as named by
    // SerialName.
    return Json.encodeToString(serializer, this)
  }
}
