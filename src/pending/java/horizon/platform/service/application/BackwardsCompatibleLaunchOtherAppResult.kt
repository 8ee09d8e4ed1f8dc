package horizon.platform.service.application

import app.broadcast.FormatHelper
import app.broadcast.JsonCodec
import app.broadcast.ServiceResult
import kotlinx.serialization.Serializable

@Serializable
data class BackwardsCompatibleLaunchOtherAppResult(
    val payload: String
) : ServiceResult() {
    override fun toString(): String {
        return FormatHelper.concat("BackwardsCompatibleLaunchOtherAppResult(payload=", this.payload)
    }

    /**
     * Uses the generated serializer with the shared DEFAULT codec; payload is the class's only own
     * property.
     */
    fun toJson(): String {
        return JsonCodec.DEFAULT.encode(BackwardsCompatibleLaunchOtherAppResult.Companion.serializer(), this)
    }
}
