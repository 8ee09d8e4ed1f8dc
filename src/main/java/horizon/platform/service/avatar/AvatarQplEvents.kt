/*
 * Pairs the avatar editor launch event with its fixed QPL marker id.
 */
package horizon.platform.service.avatar

import app.broadcast.QplEventMarker

/** QPL events of the avatar provider. */
enum class AvatarQplEvents(override val markerId: Int) : QplEventMarker {
    LAUNCH_AVATAR_EDITOR(52700401),
}
