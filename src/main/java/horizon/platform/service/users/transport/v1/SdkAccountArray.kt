/*
 * Wraps SdkAccount entries as JSON, and the list key stays sdkAccounts because no SerialName
 * renames it.
 */
package horizon.platform.service.users.transport.v1

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable()
public data class SdkAccountArray(public val sdkAccounts: List<SdkAccount>) {
    public fun toJson(): String = Json.encodeToString(serializer(), this)
}
