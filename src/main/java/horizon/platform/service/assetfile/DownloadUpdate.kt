package horizon.platform.service.assetfile

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.ISessionCallback
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.provider.binding.Status

/**
 * A service component that sends download progress and state to apps through sessions opened by
 * request id and closed by request id and app id.
 */
interface DownloadUpdate : IServiceComponent {
    /**
     * Handles the start session request for asset file download updates.
     *
     * This method is called when apps request to start monitoring download progress and state changes
     * for an asset file download operation. The method should establish the necessary infrastructure
     * to send updates back to the caller via the provided callback.
     *
     * @param requestContext The context containing package information and other metadata about the request.
     * @param request The request object containing the request ID.
     * @param callback The callback to send asset file download updates through the session.
     * @return Response indicating success or failure of the session start.
     */
    fun downloadUpdateStartSession(requestContext: RequestContext, request: Request, callback: ISessionCallback): Response

    /**
     * Stops a session that sends asset file download update information (i.e., progress and state of the asset).
     * @param appUid: The uid of the app whose session to stop
     * @param sessionId: The session's id (the request id that opened it)
     * @return Status indicating success or failure of stopping the session.
     */
    fun downloadUpdateStopSession(appUid: Long, sessionId: Long): Status

    /**
     * Does nothing by default; implementations that keep per-app state replace it.
     */
    override fun handleAppTeardown(appId: String) {}
}
