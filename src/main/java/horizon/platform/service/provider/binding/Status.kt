/*
 * Represents an operation outcome and converts it to the AIDL status object. The error variant
 * stores its details as JSON text in message, encoded by StatusErrorSerializer.
 */
package horizon.platform.service.provider.binding

import app.broadcast.ActionType
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

public const val JSON_NAME_ELEMENT_NODE: String = "error"
public const val JSON_NAME_ERROR_CODE: String = "code"
public const val JSON_NAME_ERROR_MESSAGE: String = "message"

public sealed class Status(public val isSuccess: Boolean, message: String?) {
    public val message: String? = message

    /**
     * Uses no state of this instance and reverses what Error encodes, returning the code, the
     * message and the remaining properties.
     */
    public fun decodeErrorData(string:String): ErrorData {
        return Json {
            isLenient = true
        }.decodeFromString(StatusErrorSerializer, string)
    }

    public class Success : Status(true, null)

    /**
     * The message is encoded with the default Json as an "error" object that holds the properties
     * plus code and message.
     */
    public data class Error(
        val errorCode: Int,
        val errorMessage: String,
        val properties: Map<String, JsonElement> = mapOf()
    ) : Status(false, Json.encodeToString(
        StatusErrorSerializer,
        ErrorData(
            errorCode,
            errorMessage,
            properties
        )
    ))

    public fun toAidlStatus(): horizon.platform.service.aidl.Status {
        return horizon.platform.service.aidl.Status().also {
            it.code =
                (if (isSuccess) ActionType.SUCCESS_CODE else ActionType.ERROR_CODE).toInt()
            it.message =
                if (isSuccess) "Operation completed successfully" else this.message
        }
    }
}
