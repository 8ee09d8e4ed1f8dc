/*
 * Wraps a list of ApplicationInvite values, which toJson writes as a JSON object under the key
 * invites, the property's own name.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * @param invites (Required) 
 */
@Serializable
public data class SendInvitesResult(public val invites: List<ApplicationInvite>) {
  public fun toJson(): String {
    val serializer = SendInvitesResult.serializer()
    return Json.encodeToString(serializer, this)
  }
}
