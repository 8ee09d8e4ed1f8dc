/*
 * Identifies one session by caller uid and session id, compared by value.
 */
package horizon.platform.service.abusereport

import app.broadcast.KeyBase

data class SessionKey(val appUid: Long, val sessionId: Long) : KeyBase()
