/*
 * Fetches the launch details for a request, logs them as a deeplink-result event, and returns the
 * same text to the caller. Both collaborators come from the client factory on first use, and the
 * lifecycle hooks do nothing.
 */
package horizon.platform.service.applicationlifecycle

import android.content.Context
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory

import app.broadcast.JsonCodec
import app.broadcast.MapUtils
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

class LogDeeplinkResultImpl(val context: Context) : LogDeeplinkResult {
  companion object {
    const val TAG = "LogDeeplinkResultImpl"
  }
  private val getLaunchDetails: GetLaunchDetails by lazy(LazyThreadSafetyMode.NONE) {
    GraphClientFactory.get(GraphClientConfig.GET_LAUNCH_DETAILS) as GetLaunchDetails
  }

  private val qplLogger: ApplicationLifecycleQplLogger by lazy(LazyThreadSafetyMode.NONE) {
    GraphClientFactory.get(GraphClientConfig.APPLICATION_LIFECYCLE_QPL_LOGGER) as ApplicationLifecycleQplLogger
  }

  override fun onCreate() {}

  override fun onDestroy() {}

  override fun handleAppTeardown(packageName: String) {
    // no-op stub
  }

  /**
   * A null response or null data becomes the string "null" through Kotlin's nullable toString, and
   * that same text is parsed, logged and returned.
   */
  override suspend fun logDeeplinkResult(requestContext: RequestContext, request: Request) =
      getLaunchDetails.getLaunchDetails(requestContext, request).let { getLaunchDetailsResponse ->
        val launchDetails = getLaunchDetailsResponse?.data.toString()
        // Every value of the parsed launch details is logged as a string.
        val dataParsed =
            MapUtils.asMap(JsonCodec.parse(launchDetails)).let { dataPayload ->
              val dataHashMap = LinkedHashMap<String, String>()
              // Each value, nested or not, is flattened with toString, so the logger receives a
              // plain string map. LinkedHashMap keeps the parsed key order.
              dataPayload.keys.forEach { key -> dataHashMap.put(key, dataPayload[key].toString()) }
              dataHashMap
            }

        // The request's correlation id is passed as the marker name.
        qplLogger.performDeeplinkLogging(
            events = ApplicationLifecycleQplEvents.APPLICATION_LIFECYCLE_LOG_DEEPLINK_RESULT,
            extraParams = dataParsed,
            markerName = requestContext.correlationId) {
              Response.Success(launchDetails)
            }
        // Whatever performDeeplinkLogging returns is discarded, so the result is always this
        // success wrapping the raw details text.
        Response.Success(launchDetails)
      }
}
