/*
 * Fetches the BASE_PROVIDER_QPL_LOGGER entry from GraphClientFactory and casts it; an entry of
 * another type throws ClassCastException.
 */
package horizon.platform.service.provider.binding

import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory

object QplLoggerFactory : () -> BaseProviderQplLogger {
    override fun invoke(): BaseProviderQplLogger {
        return GraphClientFactory.get(GraphClientConfig.BASE_PROVIDER_QPL_LOGGER) as BaseProviderQplLogger
    }
}
