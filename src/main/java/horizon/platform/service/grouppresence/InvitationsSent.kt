/*
 * Declares the service component that starts and stops invitations-sent sessions. A session starts
 * from a request context, a Request and an ISessionCallback and returns a Response, and it is
 * stopped by session id, which returns a Status.
 */
package horizon.platform.service.grouppresence

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

interface InvitationsSent : IServiceComponent {
  fun invitationsSentStartSession(requestContext: RequestContext, request: Request, callback: ISessionCallback): Response
  fun invitationsSentStopSession(sessionId: Long, expectedSessionId: Long): Status

  /**
   * Called when the requesting package is torn down
   */
  override fun handleAppTeardown(requestingPackage: String) {
  }
}
