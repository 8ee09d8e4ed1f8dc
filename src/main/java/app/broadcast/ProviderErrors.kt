package app.broadcast

import horizon.platform.service.provider.binding.Response

/** Error responses for failures inside a provider. */
object ProviderErrors {
    /** An exception caught while serving a request. */
    @JvmStatic
    fun createInternalError(e: Exception): Response.Error =
        Response.commonProviderError(ProviderErrorCode.ProviderUnknownError, "Internal error: ${e.message}")
}
