/*
 * Lists the names of every event counter the calling app has created, as a JSON EventCounterNames
 * reply. Any exception is logged and returned as an internal provider error.
 */
package horizon.platform.service.inappanalytics

import android.content.Context
import android.util.Log
import app.broadcast.ProviderErrors
import app.broadcast.RequestContext
import horizon.platform.service.inappanalytics.transport.v1.EventCounterNames
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response

/**
 * Implementation of the getAllEventCounterNames service component.
 *
 * Returns names of all registered event counters.
 */
class GetAllEventCounterNamesImpl(
    val context: Context
) : GetAllEventCounterNames {
    companion object {
        const val TAG = "GetAllEventCounterNamesImpl"
    }

    override suspend fun getAllEventCounterNames(
        context: RequestContext,
        request: Request
    ): Response {
        return try {
            // The store keeps keys as "appId:name" and returns only those with this app's prefix,
            // prefix stripped; an app with no counters gets an empty list, which is still a
            // success.
            val names = EventCounterStore.getAllNames(context.appId)

            Response.Success(
                EventCounterNames(names = names).toJson()
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error in getAllEventCounterNames: ${e.message}", e)
            ProviderErrors.createInternalError(e)
        }
    }

    override fun onCreate() {}

    override fun onDestroy() {}
}
