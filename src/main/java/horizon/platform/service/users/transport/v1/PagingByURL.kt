/*
 * Holds a single URL string and encodes it to JSON text through its generated serializer.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable()
public data class PagingByURL(public val url: String) {
    public fun toJson(): String = Json.encodeToString(serializer(), this)
}
