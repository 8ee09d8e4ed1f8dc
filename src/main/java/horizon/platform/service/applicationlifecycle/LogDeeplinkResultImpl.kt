package horizon.platform.service.applicationlifecycle

import android.content.Context
import app.broadcast.GraphClientConfig
import app.broadcast.GraphClientFactory
import app.broadcast.Helpers
import common.JsonCodec
import app.broadcast.MapUtils
import common.RequestContext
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
    GraphClientFactory.get(GraphClientConfig.QPL_LOGGER) as ApplicationLifecycleQplLogger
  }

  override fun onCreate() {}

  override fun onDestroy() {}

  override fun handleAppTeardown(packageName: String) {
    // no-op stub
  }

  /**
   * Fetches launch details for the request, logs them to QPL and returns the raw details text as a
   * success response.
   */
  override suspend fun logDeeplinkResult(requestContext: RequestContext, request: Request) =
      getLaunchDetails.getLaunchDetails(requestContext, request).let { getLaunchDetailsResponse ->
        val launchDetails = getLaunchDetailsResponse.data.toString()
        // Every value of the parsed launch details is logged as a string.
        val dataParsed =
            MapUtils.asMap(JsonCodec.parse(launchDetails)).let { dataPayload ->
              val dataHashMap = LinkedHashMap<Any, String>()
              dataPayload.keys.forEach { key -> dataHashMap.put(key, dataPayload[key].toString()) }
              dataHashMap
            }

        qplLogger.performDeeplinkLogging(
            event = ApplicationLifecycleQplEvents.APPLICATION_LIFECYCLE_LOG_DEEPLINK_RESULT,
            dataMap = dataParsed,
            correlationId = requestContext.correlationId) {
              Helpers.successResponse(launchDetails)
            }
        // The caller gets this response, not the one built inside the logger block.
        Helpers.successResponse(launchDetails)
      }
}
