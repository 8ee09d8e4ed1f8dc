/*
 * Fixes BaseQplLogger's event type to GroupPresenceQplEvents and is left abstract for concrete
 * subclasses.
 */
package horizon.platform.service.grouppresence

import app.broadcast.BaseQplLogger

abstract class GroupPresenceQplLogger : BaseQplLogger<GroupPresenceQplEvents>()
