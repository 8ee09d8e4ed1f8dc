/*
 * Wraps a list of challenge entries with optional Cursors paging, encodable to JSON through
 * JsonCodec.
 */
package horizon.platform.service.challenges.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class ChallengeEntryArray(
    val challengeEntries: List<ChallengeEntry>,
    val paging: Cursors? = null,
) {
    public fun toJson(): String = JsonCodec.json.encodeToString(serializer(), this)
}
