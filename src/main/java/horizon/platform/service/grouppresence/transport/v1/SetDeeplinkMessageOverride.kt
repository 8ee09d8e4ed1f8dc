/*
 * Wraps one deeplink message string, which toJson encodes as a JSON object with the single field
 * deeplink_message.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.Json

/**
 * @param deeplinkMessage (Required) 
 */
@Serializable
public data class SetDeeplinkMessageOverride(@SerialName(value = "deeplink_message") public
    val deeplinkMessage: String) {
  public fun toJson(): String {
    val serializer = SetDeeplinkMessageOverride.serializer()
    // The default Json settings apply, so the string is written as given, with only standard JSON
    // escaping.
    return Json.encodeToString(serializer, this)
  }
}
