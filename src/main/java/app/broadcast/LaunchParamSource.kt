/*
 * Maps a LaunchEvent onto the LaunchDetails transport type field by field, with renamed fields and
 * two derived values.
 */
package app.broadcast

import horizon.platform.service.applicationlifecycle.transport.v1.LaunchDetails
import horizon.platform.service.applicationlifecycle.transport.v1.LaunchType
import horizon.platform.service.applicationlifecycle.transport.v1.User
import kotlinx.serialization.json.Json

/** Turns a launch event into the launch details an app reads. */
class LaunchParamSource {
    /**
     * Example: source Invite gives launchSource "INVITE", while launchType is looked up by the
     * name "Invite"; a null target falls back to roomId, and null users stays null.
     */
    fun toLaunchDetails(event: LaunchEvent): LaunchDetails =
        LaunchDetails(
            deeplinkMessage = event.extra,
            destinationApiName = event.payload,
            launchSource = event.source.name.uppercase(),
            launchType = LaunchType.valueOf(event.source.name),
            lobbySessionId = event.target ?: event.roomId,
            matchSessionId = event.sessionId,
            trackingId = event.trackingId,
            users = event.users?.map { USERS.decodeFromJsonElement(User.serializer(), it) },
        )

    companion object {
        // Users are decoded with unknown keys ignored, so extra fields in a user object do not
        // fail the mapping.
        private val USERS = Json { ignoreUnknownKeys = true }

        @JvmField val DEFAULT = LaunchParamSource()
    }
}
