/*
 * Holds one URL as a serializable value that toJson writes as a JSON object under the "url" key.
 */
package horizon.platform.service.iap.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
data class PagingByURL (

@SerialName(value = "url")
    val url: String,

)
{
    fun toJson(): String {
        return Json.encodeToString(PagingByURL.serializer(), this)
    }
}
