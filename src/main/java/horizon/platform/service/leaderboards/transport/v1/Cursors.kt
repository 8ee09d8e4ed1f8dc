package horizon.platform.service.leaderboards.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * @property cursors Paging cursors, if any.
 * @property next The next set of results, if any.
 * @property previous The previous set of results, if any.
 */
@Serializable
data class Cursors(
    val cursors: Paging? = null,
    val next: String? = null,
    val previous: String? = null,
) {

    /**
     * Uses the default Json configuration, so fields still at their null defaults are omitted from
     * output.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
