package horizon.platform.service.inappanalytics

import android.content.Context
import android.util.Log
import app.broadcast.GraphApiClient
import app.broadcast.IntentVariants
import app.broadcast.ProviderResult
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * Graph API integration helper for analytics.
 */
object GraphApiHelper {
    const val TAG = "GraphApiHelper"

    /**
     * encodeDefaults writes fields that hold default values, and explicitNulls = false leaves null
     * fields out of the output. ignoreUnknownKeys only affects decoding.
     */
    private val json = Json {
        encodeDefaults = true
        ignoreUnknownKeys = true
        explicitNulls = false
    }

    /**
     * Gets the build version of the application.
     * Reads from package info with fallback to default.
     *
     * @param context Android context
     * @param packageName Application package name
     * @return Build version string
     */
    fun getBuildVersion(context: Context, packageName: String): String {
        return try {
            // The overload taking Int flags is deprecated on newer Android API levels.
            @Suppress("DEPRECATION")
            val packageInfo = context.packageManager.getPackageInfo(packageName, 0)
            // versionName can be null. In that case, and when the package is not found, the result
            // is "1.0.0".
            packageInfo.versionName
                ?: "1.0.0"
        } catch (e: Exception) {
            Log.w(TAG, "Could not get build version for $packageName: ${e.message}")
            "1.0.0"
        }
    }

    /**
     * Sends metric events to Graph API.
     *
     * @param client Graph API client
     * @param accessToken Access token
     * @param appId Application ID
     * @param events List of metric events to send
     * @return Result from Graph API
     */
    suspend fun sendMetricEvents(
        client: GraphApiClient,
        accessToken: String,
        appId: String,
        events: List<GraphMetricEvent>
    ): ProviderResult {
        // The whole list becomes one JSON string sent as the value of "events", not as a nested
        // object. Two events give "events" -> "[{...},{...}]".
        val eventsJson = json.encodeToString(ListSerializer(GraphMetricEvent.serializer()), events)
        val path = IntentVariants.toPath(appId, "analytics_metric_events")

        return client.request(
            accessToken = accessToken,
            pathSegments = path,
            params = mapOf("events" to eventsJson),
            headers = mapOf()
        )
    }

    /**
     * Sends segment events to Graph API.
     *
     * @param client Graph API client
     * @param accessToken Access token
     * @param appId Application ID
     * @param segments List of segment events to send
     * @return Result from Graph API
     */
    suspend fun sendSegmentEvents(
        client: GraphApiClient,
        accessToken: String,
        appId: String,
        segments: List<GraphSegmentEvent>
    ): ProviderResult {
        // Encoded the same way as metric events, but posted to the segment events path.
        val segmentsJson = json.encodeToString(ListSerializer(GraphSegmentEvent.serializer()), segments)
        val path = IntentVariants.toPath(appId, "analytics_segment_events")

        return client.request(
            accessToken = accessToken,
            pathSegments = path,
            params = mapOf("events" to segmentsJson),
            headers = mapOf()
        )
    }
}
