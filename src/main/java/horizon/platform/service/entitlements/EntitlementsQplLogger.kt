/*
 * Abstract logger type that fixes BaseQplLogger's event type to EntitlementsQplEvents.
 */
package horizon.platform.service.entitlements

import app.broadcast.BaseQplLogger

abstract class EntitlementsQplLogger : BaseQplLogger<EntitlementsQplEvents>()
