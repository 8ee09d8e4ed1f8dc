package horizon.platform.service.achievements.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** Amount to add to the current value of the named achievement. */
@Serializable
public data class AddCount(
  @SerialName("name")
  val name: String,
  @SerialName("count")
  val count: ULong,
) {
  /**
   * Count is unsigned, so values above Long.MAX_VALUE are written as plain unsigned digits, never
   * negative.
   */
  public fun toJson(): String {
    return Json.encodeToString(serializer(), this)
  }
}
