/*
 * Turns a provider call's code and message into a binding Response: a GraphResponseError becomes
 * an error response carrying its code, and anything else becomes a success carrying only the
 * message.
 */
package app.broadcast

import android.util.Log

import horizon.platform.service.provider.binding.Response

abstract class ProviderResult(val code: Int, val message: String?) {
    companion object {
        fun logAndBuildError(result: ProviderResult, message: String, tag: String): Response.Error {
            val resultMsg = result.message
            // The two texts are joined with no separator, and a null result message is appended as
            // the text null.
            Log.e(tag, message + resultMsg)
            return Response.providerGraphApiError(result.code, resultMsg, null)
        }

        fun buildSuccess(result: ProviderResult): Response.Success {
            return Response.Success(result.message)
        }

        fun toResponse(result: ProviderResult): Response {
            if (result is GraphResponseError) {
                return Response.providerGraphApiError(result.code, result.message, null)
            }

            return Response.Success(result.message)
        }
    }
}
