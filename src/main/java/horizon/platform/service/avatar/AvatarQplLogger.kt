/*
 * Specializes the base logger to the AvatarQplEvents event type for avatars.
 */
package horizon.platform.service.avatar

import app.broadcast.BaseQplLogger

abstract class AvatarQplLogger : BaseQplLogger<AvatarQplEvents>()
