package horizon.platform.service.abusereport

import X.BaseKey

/**
 * Pairs uid with session id so equal session ids from different apps stay separate.
 */
data class SessionKey(val appUid: Long, val sessionId: Long) : BaseKey()
