package horizon.platform.service.applicationlifecycle

import app.broadcast.KeyBase
import horizon.platform.service.provider.binding.ISessionCallback

/** Stores the callback for a session key, together with the package of the client that registered it. */
data class CallbackRecord(
    val packageName: String,
    val sessionKey: SessionKey,
    val sessionCallback: ISessionCallback,
) : KeyBase()
