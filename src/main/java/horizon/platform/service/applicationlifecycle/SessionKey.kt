/*
 * Pairs an app uid with a session id. Data-class equality makes it usable as a map key.
 */
package horizon.platform.service.applicationlifecycle

import app.broadcast.KeyBase

data class SessionKey(
    val appUid: Long,
    val sessionId: Long,
) : KeyBase()
