package horizon.platform.service.grouppresence

import app.broadcast.KeyBase

/** Rich presence values of a session, without serialization support. */
data class RichPresenceState(
    var deeplinkMessageOverride: String = "",
    var destinationApiName: String = "",
    var isJoinable: Boolean? = null,
    var lobbySessionId: String = "",
    var matchSessionId: String = "",
) : KeyBase()
