/*
 * Error code, message and JSON properties, empty by default, serialized by StatusErrorSerializer
 * rather than a generated serializer.
 */
package horizon.platform.service.provider.binding

import app.broadcast.KeyBase
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable(with = StatusErrorSerializer::class)
data class ErrorData(
    val code: Int,
    val message: String,
    val properties: Map<String, JsonElement> = emptyMap(),
) : KeyBase()
