package horizon.platform.service.voip

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.broadcast.PartiesUris
import app.broadcast.Preconditions
import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.Request
import horizon.platform.service.provider.binding.Response
import horizon.platform.service.voip.transport.v1.MicrophoneAvailabilityState
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

/** Retrieves the current microphone availability state. */
class GetMicrophoneAvailabilityImpl(val context: Context) : GetMicrophoneAvailability {

    // Cache to hold the last microphone availability value.
    private val microphoneAvailabilityCached = AtomicReference<Boolean?>(null)

    // Content observer to watch for changes in the microphone availability uri.
    private val microphoneAvailabilityObserver =
        MicrophoneAvailabilityObserver(Handler(Looper.getMainLooper()))

    companion object {
        const val TAG = "GetMicrophoneAvailabilityImpl"

        // Returned for any exception while querying the provider or parsing its JSON.
        const val ERROR_CODE_MICROPHONE_AVAILABILITY_FAILED = 2999
    }

    /**
     * Paired with the unregister in onDestroy; notifyForDescendants means changes under child uris
     * also clear the cache.
     */
    override fun onCreate() {
        // Observe the microphone availability uri for changes.
        context.contentResolver.registerContentObserver(
            PartiesUris.micAvailabilityUri,
            /* notifyForDescendants= */ true,
            microphoneAvailabilityObserver
        )
    }

    override suspend fun getMicrophoneAvailability(
        requestContext: RequestContext,
        r: Request
    ): Response {
        // If there is a cached value, return it in response.
        microphoneAvailabilityCached.get()?.let { cachedValue ->
            return Response.Success(MicrophoneAvailabilityState(cachedValue).toJson())
        }
        // If the cached value is null, fetch the latest value from the content provider.
        return try {
            var microphoneAvailabilityValue: String?
            context.contentResolver
                .query(PartiesUris.micAvailabilityUri, null, null, null, null)
                .use { cursor ->
                    if (cursor == null || !cursor.moveToNext()) {
                        // A null cursor or one with no rows becomes the error response through the
                        // catch below.
                        throw IllegalArgumentException()
                    }
                    // Only the first row is read; a missing column throws and yields the error
                    // response.
                    val value =
                        cursor.getString(
                            cursor.getColumnIndexOrThrow(
                                "microphone_availability_state_json"
                            )
                        )
                    // The JSON string value is passed through a bundle before it is parsed
                    microphoneAvailabilityValue =
                        Bundle().apply { putString("microphone_availability_state", value) }
                            .getString("microphone_availability_state")
                }

            // A null column value skips caching, so the answer falls back to false and the next
            // call queries again.
            microphoneAvailabilityValue?.let { value ->
                val jsonObject = JSONObject(value)
                // Throws if the key is absent or not a boolean, which yields the error response
                // and leaves the cache unset.
                val microphoneAvailability: Boolean =
                    jsonObject.getBoolean("microphone_available")
                // Update the cache with the newly fetched, non-null value.
                microphoneAvailabilityCached.set(microphoneAvailability)
            }

            // Return the value from the cache, defaulting to 'false' in case
            // the provider returned no value.
            val result = microphoneAvailabilityCached.get() ?: false
            Response.Success(MicrophoneAvailabilityState(result).toJson())
        } catch (e: Exception) {
            Log.e(TAG, "getMicrophoneAvailability failed", e)
            Response.Error(
                ERROR_CODE_MICROPHONE_AVAILABILITY_FAILED,
                "Failed to get microphone availability",
                mapOf()
            )
        }
    }

    override fun onDestroy() {
        context.contentResolver.unregisterContentObserver(microphoneAvailabilityObserver)
    }

    // This handles changes in microphone availability observed via the content
    // observer registered to the content provider.
    inner class MicrophoneAvailabilityObserver(handler: Handler) : ContentObserver(handler) {

        override fun onChange(selfChange: Boolean) {
            // Delegates so both onChange overloads clear the cache the same way.
            onChange(selfChange, null)
        }

        // Clear the cache when microphone availability changes.
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // Only invalidates; the next request queries the provider again. Runs on the main
            // handler.
            microphoneAvailabilityCached.set(null)
        }
    }
}
