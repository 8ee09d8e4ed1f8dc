package horizon.platform.service.grouppresence.transport.v1

import common.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
public data class LaunchInvitePanel(
    val options: InviteOptions
) {
    public fun toJson(): String = JsonCodec.json.encodeToString(serializer(), this)
}
