/*
 * Names a language pack by tag, English name and native name, and can encode itself to JSON.
 */
package horizon.platform.service.languagepack.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public data class LanguagePackInfo(
      @SerialName("english_name") val englishName: String,
      @SerialName("native_name") val nativeName: String,
      val tag: String,
) {
      public fun toJson(): String = Json.encodeToString(serializer(), this)
}
