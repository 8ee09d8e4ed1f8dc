package horizon.platform.service.abusereport

import app.broadcast.KeyBase
import horizon.platform.service.provider.binding.ISessionCallback

/**
 * Holds info related to a callback and its originating app.
 *
 * @param packageName name of the package that made the call
 * @param sessionKey session key for the callback
 * @param sessionCallback the callback
 */
data class CallbackRecord(
    val packageName: String,
    val sessionKey: SessionKey,
    val sessionCallback: ISessionCallback
) : KeyBase()
