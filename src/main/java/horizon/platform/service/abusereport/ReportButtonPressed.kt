/*
 * Service-component contract for the report-button session. Starting it takes the caller's request
 * context, the request and a session callback, and returns a Response. Stopping it is keyed only
 * by uid and session id, and returns a Status.
 */
package horizon.platform.service.abusereport

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

/** The report-button session: system UI report presses reach the sessions of the reported app. */
interface ReportButtonPressed : IServiceComponent {
    fun reportButtonPressedStartSession(
        requestContext: RequestContext,
        request: Request,
        callback: ISessionCallback
    ): Response

    fun reportButtonPressedStopSession(uid: Long, sessionId: Long): Status
}
