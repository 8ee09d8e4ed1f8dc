/*
 * Starts a session through the provider within a QPL logging join, passes the session callback on,
 * and returns the resulting response.
 */
package horizon.platform.service.provider.binding

import app.broadcast.Preconditions
import app.broadcast.ProviderErrorCode
import app.broadcast.QplEventJoin
import app.broadcast.RequestContext

class HandleStartSessionWithLoggingCoroutine(
    val provider: BasePlatformServiceProvider,
    val requestContext: RequestContext,
    val sessionRequest: Request,
    val callback: ISessionCallback,
) {
    suspend fun invoke(join: QplEventJoin<BaseProviderQplEvents>): Response {
        val response =
            if (provider.isProviderEnabled) {
                // A null from handleStartSession becomes a ProviderUnknownError response, keeping
                // the return non-null.
                provider.handleStartSession(requestContext, sessionRequest, callback)
                    ?: Response.commonProviderError(ProviderErrorCode.ProviderUnknownError)
            } else {
                Preconditions.providerDisabledResponse()
            }
        // Checked in both branches, including the disabled-provider response.
        provider.logAndAnnotateQplEventIfUnexpectedStatusCode(
            response,
            sessionRequest,
            join.qplEvent,
        )
        return response
    }
}
