/*
 * Runs one provider request inside a QPL logging join and returns its response.
 */
package horizon.platform.service.provider.binding

import app.broadcast.Preconditions
import app.broadcast.ProviderErrorCode
import app.broadcast.QplEventJoin
import app.broadcast.RequestContext

class HandleRequestWithLoggingCoroutine(
    val provider: BasePlatformServiceProvider,
    val requestContext: RequestContext,
    val request: Request,
) {
    suspend fun invoke(join: QplEventJoin<BaseProviderQplEvents>): Response {
        val response =
            if (provider.isProviderEnabled) {
                // A null result becomes a common ProviderUnknownError response, so the caller
                // always receives a non-null Response.
                provider.handleRequest(requestContext, request)
                    ?: Response.commonProviderError(ProviderErrorCode.ProviderUnknownError)
            } else {
                Preconditions.providerDisabledResponse()
            }
        // Runs in both branches, so disabled-provider responses are checked against the join's
        // event too.
        provider.logAndAnnotateQplEventIfUnexpectedStatusCode(
            response,
            request,
            join.qplEvent,
        )
        return response
    }
}
