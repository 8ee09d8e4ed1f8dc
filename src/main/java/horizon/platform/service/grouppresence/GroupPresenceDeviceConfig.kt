/*
 * Exposes three device-config switches for presence heartbeat migration and onboard presence, all
 * read through one client created from the given context. Each getter queries the client on every
 * access, so nothing is cached here, and a changed config shows up on the next read.
 */
package horizon.platform.service.grouppresence

import android.content.Context
import app.broadcast.ClientUsage
import app.broadcast.DeviceConfigFactory

class GroupPresenceDeviceConfig(context: Context) {
  private val deviceConfigClient: ClientUsage = DeviceConfigFactory.create(context)

  val isHeartbeatMigratedToPresenceService: Boolean
    get() = deviceConfigClient.isEnabled("oculus_presence_service:is_heartbeat_migrated_to_presence_service")

  val isLegacyHeartbeatDisabled: Boolean
    get() = deviceConfigClient.isEnabled("oculus_presence_service:oc_rich_presence_heartbeat_disabled")

  val isPresenceServiceOnboardEnabled: Boolean
    get() = deviceConfigClient.isEnabled("horizon_platform_sdk:presence_service_onboard_enabled")
}
