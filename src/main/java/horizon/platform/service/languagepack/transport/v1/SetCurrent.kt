/*
 * Encodes a single language tag as a JSON object under the key tag.
 */
package horizon.platform.service.languagepack.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class SetCurrent(val tag: String) {

  fun toJson(): String = Json.encodeToString(serializer(), this)
}
