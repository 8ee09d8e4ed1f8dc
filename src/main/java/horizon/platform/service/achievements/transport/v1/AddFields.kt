/*
 * Holds a request to add fields to a named achievement and serializes it to JSON under the keys
 * name and fields.
 */
package horizon.platform.service.achievements.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** Fields to add to the named achievement. */
@Serializable
public data class AddFields(
  @SerialName("name")
  val name: String,
  @SerialName("fields")
  val fields: String,
) {
  public fun toJson(): String {
    // Because fields is a String, it is written as one quoted, escaped JSON string, not as a
    // nested object.
    return Json.encodeToString(serializer(), this)
  }
}
