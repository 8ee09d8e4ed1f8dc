package horizon.platform.service.voip

import android.content.Context
import app.broadcast.CommonUtils
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Accepting voip calls is not supported; always answers with the not-supported response. */
class AcceptImpl (
    val context: Context,
) : Accept {

    override fun onCreate() {}

    override suspend fun accept(requestContext: RequestContext, r: Request): Response {
        // The request context and request are ignored; every call, whatever its parameters, gets
        // the same not-supported response.
        return CommonUtils.notSupported()
    }

    override fun onDestroy() {}

    override fun handleAppTeardown(reason: String) {}
}
