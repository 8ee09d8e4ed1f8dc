/*
 * Returns one counter's current value for the calling app without changing it. The request data is
 * decoded into the transport GetEventCounter parameters, and the counter name is looked up in
 * EventCounterStore under the caller's app id. The value goes back as a MetricEvent JSON.
 */
package horizon.platform.service.inappanalytics

import android.content.Context
import android.util.Log
import app.broadcast.ProviderErrorCode
import app.broadcast.ProviderErrors
import app.broadcast.RequestContext
import horizon.platform.service.inappanalytics.transport.v1.MetricEvent
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import kotlinx.serialization.json.Json

/**
 * Implementation of the getEventCounter service component.
 *
 * Returns the current value of an event counter without modifying it.
 */
class GetEventCounterImpl(
    val context: Context
) : GetEventCounter {
    companion object {
        const val TAG = "GetEventCounterImpl"
    }

    /**
     * Default settings reject keys the transport class lacks, so such a request fails here and
     * ends as an internal error.
     */
    private val json = Json { }

    override suspend fun getEventCounter(
        context: RequestContext,
        request: Request
    ): Response {
        return try {
            // The full package name is required because this file's interface is also called
            // GetEventCounter.
            val params = json.decodeFromString(
                horizon.platform.service.inappanalytics.transport.v1.GetEventCounter.serializer(),
                request.data
            )
            val counterName = params.counterName

            val value = EventCounterStore.get(context.appId, counterName)

            // Null means no counter was created under "appId:name"; a counter reset to 0 returns 0
            // as a normal success.
            if (value == null) {
                Log.w(TAG, "Counter not found: $counterName")
                return Response.commonProviderError(
                    ProviderErrorCode.ProviderUnknownError,
                    "Counter not found: $counterName. Call createEventCounter first."
                )
            }

            Response.Success(MetricEvent(metricName = counterName, value = value).toJson())
        } catch (e: Exception) {
            Log.e(TAG, "Error in getEventCounter: ${e.message}", e)
            ProviderErrors.createInternalError(e)
        }
    }

    override fun onCreate() {}

    override fun onDestroy() {}
}
