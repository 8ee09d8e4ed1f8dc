package horizon.platform.service.voip

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.IServiceComponent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/** Accepts an incoming voip call request */
interface Accept : IServiceComponent {

    /**
     * Accept an incoming voip call request
     *
     * @param r The Request containing necessary parameters (if any).
     */
    suspend fun accept(requestContext: RequestContext, r: Request): Response

    /**
     * Default no-op, so implementers need not react to app teardown unless they choose to override
     * it.
     */
    override fun handleAppTeardown(reason: String) {}
}
