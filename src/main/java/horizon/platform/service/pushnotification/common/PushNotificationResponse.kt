package horizon.platform.service.pushnotification.common

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * Envelope for push notification operation outcomes.
 */
sealed class PushNotificationResponse {
    /**
     * Successful notification registration result.
     *
     * @property id Unique identifier assigned to the registered notification target.
     */
    @Serializable
    data class Success(
        val id: String
    ) : PushNotificationResponse() {
        /**
         * Encodes with the default Json settings, so the output is one object keyed "id", for
         * example {"id":"abc"}.
         */
        fun toJson(): String = Json.encodeToString(serializer(), this)
    }

    /**
     * Failed notification registration result with error details.
     *
     * @property errorCode Numeric code identifying the error type.
     *                     See [PushNotificationStatusCode] for common error codes.
     * @property errorMessage Human-readable description providing context.
     */
    @Serializable
    data class Failure(
        @SerialName("error_code")
        val errorCode: Int? = null,
        @SerialName("error_message")
        val errorMessage: String? = null
    ) : PushNotificationResponse()
}
