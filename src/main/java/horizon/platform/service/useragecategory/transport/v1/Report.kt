/*
 * Wraps one AppAgeCategory as a JSON report whose only key is "age_category".
 */
package horizon.platform.service.useragecategory.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
public data class Report(
  @SerialName("age_category")
  public val ageCategory: AppAgeCategory,
) {
  /**
   * Uses the default Json settings, so the output is compact, with no whitespace.
   */
  public fun toJson(): String = Json.encodeToString(serializer(), this)
}
