/*
 * Carries an authentication URL, which is written under the auth_url key when encoded with default
 * Json settings.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable()
public data class SendAuthUrl(@SerialName("auth_url") public val authUrl: String) {
    public fun toJson(): String = Json.encodeToString(serializer(), this)
}
