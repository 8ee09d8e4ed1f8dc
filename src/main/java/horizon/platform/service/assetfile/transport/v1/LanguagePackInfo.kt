/*
 * Holds a language pack's English name, native name and tag; toJson writes the names under
 * english_name and native_name, while tag keeps its property name.
 */
package horizon.platform.service.assetfile.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class LanguagePackInfo(
  @SerialName(value = "english_name") val englishName: String,
  @SerialName(value = "native_name") val nativeName: String,
  val tag: String
) {
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
