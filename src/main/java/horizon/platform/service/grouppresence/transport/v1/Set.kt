/*
 * Wraps one GroupPresenceOptions value, which toJson sends as a JSON object with the single field
 * group_presence_options.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.Json

/**
 * @param groupPresenceOptions (Required) 
 */
@Serializable
public data class Set(@SerialName(value = "group_presence_options") public
    val groupPresenceOptions: GroupPresenceOptions) {
  public fun toJson(): String {
    // Set here resolves to this class, not kotlin.collections.Set, because a declaration in the
    // same package takes priority.
    val serializer = Set.serializer()
    return Json.encodeToString(serializer, this)
  }
}
