/*
 * Builds the results a provider hands back over AIDL: a success carrying JSON text, or an error
 * whose status message is the JSON form of its code, message and properties. Callers create a
 * Response through the constructors or the companion helpers, then call toAidlResponse with a
 * request id to copy status and data into the AIDL object. providerGraphApiError turns a Graph API
 * error body into an Error. It reads the code, subcode and message from the body's "error" object
 * and merges every field of that object into the properties.
 */
package horizon.platform.service.provider.binding

import app.broadcast.ProviderErrorCode
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Builds a lenient Json on each call and decodes the text as one JSON object, so text that is not
 * an object, such as an array, throws.
 */
private fun parseJsonToMap(jsonString: String): Map<String, JsonElement> {
    val json = Json {
        isLenient = true
    }
    return json.decodeFromString<Map<String, JsonElement>>(jsonString)
}

/**
 * Success puts its JSON text in data, while Error puts an empty string there, so error details
 * reach the caller only through the status message.
 */
public sealed class Response(public val status: Status, public val data: String?) {
    public data class Success(val json: String?) :
        Response(Status.Success(), json)

    public data class Error(
        val errorCode: Int,
        val errorMessage: String,
        val properties: Map<String, JsonElement> = mapOf()
    ) :
        Response(Status.Error(errorCode, errorMessage, properties), "")

    public fun toAidlResponse(id: Long): horizon.platform.service.aidl.Response {
        return horizon.platform.service.aidl.Response().also {
            it.id = id
            it.status = status.toAidlStatus()
            it.data = data
        }
    }


    public companion object {
        /** A success carrying [map] as its JSON text. */
        public fun fromMap(json: Json, map: JsonObject): Success =
            Success(json.encodeToString(JsonObject.serializer(), map))

        public fun commonProviderError(
            providerError: ProviderErrorCode,
            message: String? = null,
            properties: Map<String, JsonElement> = mapOf()
        ): Error {
            return Error(
                errorCode = providerError.code,
                errorMessage = message ?: providerError.defaultMessage(),
                properties = properties
            )
        }

        /**
         * The properties start with is_graph_api_error and http_code, and the error code is 1005
         * whenever no integer code can be read or parsing fails.
         */
        public fun providerGraphApiError(
            code: Int,
            message: String? = null,
            codeResolver: ((Int, Int?) -> Int?)? = null,
        ): Error {
            val properties = mutableMapOf<String, JsonElement>()
            properties["is_graph_api_error"] = JsonPrimitive(true)
            properties["http_code"] = JsonPrimitive(code)

            try {
                // A null body is read as an empty object, which has no "error" entry and so leads
                // to the 1005 branch below.
                @Suppress("NAME_SHADOWING")
                val message = message ?: "{}"

                val errorMap = parseJsonToMap(message)
                val error = errorMap["error"]

                // An "error" value that is not a JSON object throws here and is handled by the
                // catch block.
                val messageJsonObject = error?.jsonObject

                if (messageJsonObject != null) {
                    var graphApiMessage =
                        messageJsonObject["message"]?.jsonPrimitive?.contentOrNull
                    if (graphApiMessage == null) {
                        graphApiMessage = messageJsonObject["error_user_msg"]
                            ?.jsonPrimitive?.contentOrNull
                    }

                    val graphApiCode = messageJsonObject["code"]?.jsonPrimitive
                        ?.intOrNull

                    val graphApiSubCode =
                        messageJsonObject["error_subcode"]?.jsonPrimitive
                            ?.intOrNull
                    // Every field of the error object is copied in and overwrites
                    // is_graph_api_error or http_code if it uses those names. Status.Error later
                    // writes its own code and message over any "code" and "message" keys held
                    // here.
                    properties.putAll(messageJsonObject)

                    // For example, code 190 with subcode 463 is passed to codeResolver. A null
                    // result, or no resolver, keeps 190, and graph_api_response_code records 190
                    // either way.
                    val overriddenCode = if (graphApiCode != null) {
                        val overriddenCode =
                            codeResolver?.invoke(graphApiCode, graphApiSubCode)
                                ?: graphApiCode
                        properties["graph_api_response_code"] = JsonPrimitive(graphApiCode)
                        overriddenCode
                    } else {
                        1005
                    }

                    return Error(
                        errorCode = overriddenCode,
                        errorMessage = graphApiMessage ?: "Unknown error",
                        properties = properties
                    )
                } else {
                    // Without an error object, the body's top-level fields become the properties.
                    properties.putAll(errorMap)
                    return Error(
                        errorCode = 1005,
                        errorMessage = ProviderErrorCode.ProviderGraphAPIError.defaultMessage(),
                        properties = properties
                    )
                }
            } catch (e: Exception) {
                // A body that cannot be parsed falls back to the generic Graph API error.
                return Error(
                    errorCode = 1005,
                    errorMessage = ProviderErrorCode.ProviderGraphAPIError.defaultMessage(),
                    properties = properties
                )
            }
        }
    }
}
