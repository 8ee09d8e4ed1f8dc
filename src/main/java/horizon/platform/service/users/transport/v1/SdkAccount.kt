/*
 * Pairs a user ID with an account type under snake_case JSON keys, and default Json settings leave
 * accountType out of toJson output when it is Unknown.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable()
public data class SdkAccount(@SerialName("account_type") public val accountType: SdkAccountType =  SdkAccountType.Unknown,
  @SerialName("user_id") public val userId: String) {
    public fun toJson(): String = Json.encodeToString(serializer(), this)
}
