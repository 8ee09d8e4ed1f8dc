/*
 * Holds the identifiers of one request and its calling app, marked for kotlinx serialization and
 * extending KeyBase.
 */
package app.broadcast

import kotlinx.serialization.Serializable

@Serializable
data class RequestContext(
    val correlationId: String,
    @Transient val requestId: String,
    val sessionId: String,
    val uid: Long,
    val pid: Long,
    val packageName: String,
    val appId: String,
    val userAuthToken: String
) : KeyBase()
