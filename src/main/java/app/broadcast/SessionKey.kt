/*
 * Identifies a session by uid and session id; keys are equal only when both match.
 */
package app.broadcast

data class SessionKey(
    val uid: Long,
    val sessionId: Long
) : KeyBase()
