package horizon.platform.service.inappanalytics

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Feature for closing all open segments. */
interface CloseAllOpenSegments : IServiceComponent {
    /** Request to close all open segments. */
    suspend fun closeAllOpenSegments(reqCtx: RequestContext, request: Request): Response

    /** Optional cleanup hook called on app teardown. */
    override fun handleAppTeardown(appId: String) {}
}
