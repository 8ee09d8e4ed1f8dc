package horizon.platform.service.grouppresence

import app.broadcast.KeyBase

/** Identifies a session by the combination of appUid and sessionId. */
data class SessionKey(val appUid: Long, val sessionId: Long) : KeyBase()
