/*
 * Wraps the list of suggested user strings for an invite. Comparing, hashing and printing use that
 * list alone, and toJson encodes it under the suggested_users key.
 */
package horizon.platform.service.grouppresence.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable()
data class InviteOptions(@SerialName("suggested_users") val suggestedUsers: List<String> = emptyList()) {
    override fun equals(obj: Any?): Boolean {
        if (this !== obj) {
            if (obj is InviteOptions) {
                val inviteOptions: InviteOptions = obj
                // List equality compares elements one by one in order, so the same users listed in
                // another order are not equal.
                if (suggestedUsers == inviteOptions.suggestedUsers) {
                    return true
                }
                return false
            }
            return false
        }
        return true
    }

    public override fun hashCode(): Int {
        return suggestedUsers.hashCode()
    }


    override fun toString(): String {
        return (((("InviteOptions(" + "suggestedUsers=" + suggestedUsers)) + ")"))
    }

    fun toJson(): String {
        // An empty list matches the default and is left out, giving {}.
        return Json.encodeToString(serializer(), this)
    }

    companion object {
    }
}
