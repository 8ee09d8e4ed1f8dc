/*
 * Fixed codes 1001 to 1005 that provider error responses carry, each paired with a default
 * message.
 */
package app.broadcast

/** Error codes shared by every provider; the number travels as the error code of a response. */
enum class ProviderErrorCode(val code: Int, private val description: String) {
    ProviderUnknownError(1001, "Unknown provider error."),
    ProviderOperationNotSupported(1002, "Operation not supported."),
    ProviderInitializationFailed(1003, "Provider initialization failed."),
    ProviderFeatureNotEnabled(1004, "Feature not enabled."),
    ProviderGraphAPIError(1005, "Graph API error.");

    /**
     * Returns the same number as code.
     */
    val value: Int
        get() = code

    fun defaultMessage(): String = description

    /**
     * For example, ProviderFeatureNotEnabled gives "ProviderFeatureNotEnabled: Feature not
     * enabled.".
     */
    fun describe(): String = "$name: $description"
}
