/*
 * Serializable result holding one string payload, with a toString that shows it and JSON encoding
 * through JsonCodec.DEFAULT.
 */
package horizon.platform.service.application

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class BackwardsCompatibleLaunchOtherAppResult(
    val payload: String
) {
    override fun toString(): String {
        return "BackwardsCompatibleLaunchOtherAppResult(payload=${this.payload})"
    }

    /**
     * Encodes with the generated serializer, so the output carries only the payload property.
     */
    fun toJson(): String {
        return JsonCodec.DEFAULT.encode(BackwardsCompatibleLaunchOtherAppResult.Companion.serializer(), this)
    }
}
