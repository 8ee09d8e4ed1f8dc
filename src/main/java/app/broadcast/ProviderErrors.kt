package app.broadcast

import horizon.platform.service.provider.binding.Response

/** Error responses for failures inside a provider. */
object ProviderErrors {
    /** An exception caught while serving a request. */
    @JvmStatic
    fun createInternalError(e: Exception): Response.Error =
        Response.commonProviderError(ProviderErrorCode.ProviderUnknownError, "Internal error: ${e.message}")

    /** A gated API called while neither its flag nor development mode is on. */
    @JvmStatic
    fun createDeveloperModeRequiredErrorForRequest(): Response.Error =
        Response.commonProviderError(ProviderErrorCode.ProviderFeatureNotEnabled, "Developer mode required.")
}
