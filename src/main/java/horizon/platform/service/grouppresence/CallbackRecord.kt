/*
 * Value record that ties a session callback to the package name and SessionKey it was registered
 * under.
 */
package horizon.platform.service.grouppresence

import app.broadcast.KeyBase
import horizon.platform.service.provider.binding.ISessionCallback

data class CallbackRecord(
    val packageName: String,
    val sessionKey: SessionKey,
    val sessionCallback: ISessionCallback
) : KeyBase()
