/*
 * Holds an account's AccountAgeCategory for JSON transport under "age_category", and falls back to
 * Unknown when the key is missing on decode.
 */
package horizon.platform.service.useragecategory.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class UserAccountAgeCategory(
  @SerialName("age_category")
  val ageCategory: AccountAgeCategory = AccountAgeCategory.Unknown
) {

  /**
   * The default Json instance skips fields left at their default values, so
   * UserAccountAgeCategory().toJson() gives {}.
   */
  fun toJson(): String = Json.encodeToString(serializer(), this)
}
