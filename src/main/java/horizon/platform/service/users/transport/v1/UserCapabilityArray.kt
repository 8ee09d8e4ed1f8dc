package horizon.platform.service.users.transport.v1

import app.broadcast.JsonCodec
import kotlinx.serialization.Serializable

/**
 * A list of [UserCapability] with optional paging [Cursors].
 */
@Serializable
data class UserCapabilityArray(
	val userCapabilities: List<UserCapability>,
	val paging: Cursors? = null
) {
	/**
	 * Encodes the instance to JSON.
	 */
	fun toJson() = JsonCodec.DEFAULT.encode(serializer(), this)
}
