package horizon.platform.service.users.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Maps to the JSON object that represents a Horizon user capability.
 */
@Serializable
data class UserCapability(
	/**
	 * The description of the User capability.
	 */
	val description: String? = null,

	/**
	 * Flag to indicate if the User capability is enabled.
	 */
	@SerialName("is_enabled")
	val isEnabled: Boolean,

	/**
	 * The name of the User capability.
	 */
	val name: String,

	/**
	 * The reason code of the User capability.
	 */
	@SerialName("reason_code")
	val reasonCode: String? = null
) {
	/**
	 * Encodes the instance to JSON.
	 */
	fun toJson() = JsonCodec.DEFAULT.encode(serializer(), this)
}
