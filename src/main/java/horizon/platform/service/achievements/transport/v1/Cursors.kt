package horizon.platform.service.achievements.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** To use during a paginated fetch. May be empty. */
@Serializable
public data class Cursors(
  val cursors: Paging? = null,
  val next: String? = null,
  val previous: String? = null,
) {
  /**
   * Default Json omits fields still at their defaults, so an all-null instance encodes as "{}".
   */
  public fun toJson(): String {
    return Json.encodeToString(serializer(), this)
  }
}
