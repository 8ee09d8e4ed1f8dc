/*
 * A serializable user record holding profile fields and presence details, which
 * kotlinx.serialization maps to and from JSON. Only id is required. Every other property defaults
 * to null, so a JSON object missing those keys still decodes. Equality, hashing and the string
 * form are written by hand over all twelve properties in declaration order, so a new constructor
 * property must be added to each of them.
 */
package horizon.platform.service.applicationlifecycle.transport.v1

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The SerialName values fix the JSON keys, so renaming a Kotlin property leaves the wire format
 * unchanged.
 */
@Serializable
data class User(
    @SerialName("displayName") val displayName: kotlin.String? = null,
    @SerialName("id") val id: kotlin.String,
    @SerialName("imageUrl") val imageUrl: kotlin.String? = null,
    @SerialName("managedInfo") val managedInfo: ManagedInfo? = null,
    @SerialName("oculusId") val oculusId: kotlin.String? = null,
    @SerialName("presence") val presence: kotlin.String? = null,
    @SerialName("presenceDeeplinkMessage") val presenceDeeplinkMessage: kotlin.String? = null,
    @SerialName("presenceDestinationApiName") val presenceDestinationApiName: kotlin.String? = null,
    @SerialName("presenceLobbySessionId") val presenceLobbySessionId: kotlin.String? = null,
    @SerialName("presenceMatchSessionId") val presenceMatchSessionId: kotlin.String? = null,
    @SerialName("presenceStatus") val presenceStatus: UserPresenceStatus? = null,
    @SerialName("smallImageUrl") val smallImageUrl: kotlin.String? = null
) {
    /**
     * Two users are equal only when all twelve properties match, including nulls; managedInfo and
     * presenceStatus are compared through their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        // Any other type, including null, yields false before any property is read.
        if (other !is User) {
            return false
        }

        return displayName == other.displayName &&
            id == other.id &&
            imageUrl == other.imageUrl &&
            managedInfo == other.managedInfo &&
            oculusId == other.oculusId &&
            presence == other.presence &&
            presenceDeeplinkMessage == other.presenceDeeplinkMessage &&
            presenceDestinationApiName == other.presenceDestinationApiName &&
            presenceLobbySessionId == other.presenceLobbySessionId &&
            presenceMatchSessionId == other.presenceMatchSessionId &&
            presenceStatus == other.presenceStatus &&
            smallImageUrl == other.smallImageUrl
    }

    /**
     * A null property contributes 0, and each step multiplies by 31 before adding, with Int
     * overflow wrapping. If only id is set, with hash h, the result is h times 31 to the tenth
     * power. This must stay consistent with equals.
     */
    override fun hashCode(): Int {
        var result = displayName?.hashCode() ?: 0
        result = result * 31 + id.hashCode()
        result = result * 31 + (imageUrl?.hashCode() ?: 0)
        result = result * 31 + (managedInfo?.hashCode() ?: 0)
        result = result * 31 + (oculusId?.hashCode() ?: 0)
        result = result * 31 + (presence?.hashCode() ?: 0)
        result = result * 31 + (presenceDeeplinkMessage?.hashCode() ?: 0)
        result = result * 31 + (presenceDestinationApiName?.hashCode() ?: 0)
        result = result * 31 + (presenceLobbySessionId?.hashCode() ?: 0)
        result = result * 31 + (presenceMatchSessionId?.hashCode() ?: 0)
        result = result * 31 + (presenceStatus?.hashCode() ?: 0)
        return result * 31 + (smallImageUrl?.hashCode() ?: 0)
    }

    /**
     * Null properties print as the text null, for example User(displayName=null, id=u1,
     * imageUrl=null, …).
     */
    override fun toString(): String = StringBuilder().apply {
            append("User")
            append("(")
            append("displayName=")
            append(displayName)
            append(", ")
            append("id=")
            append(id)
            append(", ")
            append("imageUrl=")
            append(imageUrl)
            append(", ")
            append("managedInfo=")
            append(managedInfo)
            append(", ")
            append("oculusId=")
            append(oculusId)
            append(", ")
            append("presence=")
            append(presence)
            append(", ")
            append("presenceDeeplinkMessage=")
            append(presenceDeeplinkMessage)
            append(", ")
            append("presenceDestinationApiName=")
            append(presenceDestinationApiName)
            append(", ")
            append("presenceLobbySessionId=")
            append(presenceLobbySessionId)
            append(", ")
            append("presenceMatchSessionId=")
            append(presenceMatchSessionId)
            append(", ")
            append("presenceStatus=")
            append(presenceStatus)
            append(", ")
            append("smallImageUrl=")
            append(smallImageUrl)
            append(")")
        }.toString()

    /**
     * Encodes with the default Json instance, which does not encode default values, so null
     * properties are left out of the output.
     */
    fun toJson(): String = Json.encodeToString(serializer(), this)
}
