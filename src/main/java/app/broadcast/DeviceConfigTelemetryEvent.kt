/*
 * Builds a JSON object field by field, and log adds the event name, the package and the flush flag
 * before writing one info line. Sampling is fixed at construction: with sampleRate 100
 * (ErrorReporter.sampleRate), Random.nextInt(100) gives 0..99 and only 0 passes, so 1 event in 100
 * is written. A sampleRate of 1 always passes, and the below-1 check keeps nextInt from throwing
 * on a zero or negative bound.
 */
package app.broadcast

import android.content.Context
import android.util.Log
import kotlin.random.Random
import org.json.JSONObject

/**
 * One sampled device-config telemetry event. Whether it is sampled is decided once, at
 * construction: with probability 1/[sampleRate] (never if [sampleRate] is below 1). Fill it with
 * the setters and call [log], which writes one JSON line to android.util.Log if sampled.
 */
class DeviceConfigTelemetryEvent(
    context: Context,
    private val type: TelemetryEventType,
    sampleRate: Int,
) {
    /**
     * Only the package name is read from the context, and the constructor parameter is not stored,
     * so the event holds no Context.
     */
    private val packageName: String = context.packageName
    private val fields = JSONObject()

    /** Asks for the event to be sent at once; log() always writes at once, so it is recorded only. */
    var flushImmediately: Boolean = false

    /** Whether [log] will write this event. */
    val isSampled: Boolean = sampleRate >= 1 && Random.nextInt(sampleRate) == 0

    fun setExtraData(extraData: JSONObject) {
        fields.put("extra_data", extraData)
    }

    fun setParamName(name: String) {
        fields.put("param_name", name)
    }

    fun setParamValue(value: String?) {
        // Null is stored as JSONObject.NULL because putting a plain null removes the key; this way
        // "param_value" appears as null in the output.
        fields.put("param_value", value ?: JSONObject.NULL)
    }

    fun setLoggingId(loggingId: String?) {
        fields.put("logging_id", loggingId ?: JSONObject.NULL)
    }

    fun setIsSessionless(isSessionless: Boolean) {
        fields.put("is_sessionless", isSessionless)
    }

    fun setServerEvalTimestamp(timestamp: Long) {
        fields.put("server_eval_timestamp", timestamp)
    }

    fun setServicePushId(pushId: Long) {
        fields.put("service_push_id", pushId)
    }

    /** Writes the event if it is sampled; does nothing otherwise. */
    fun log() {
        // Returning early means an unsampled event never builds its JSON string.
        if (!isSampled) return
        // The enum constant's name is lower-cased, so a constant FOO is written as "foo".
        fields.put("event", type.name.lowercase())
        fields.put("package", packageName)
        // These fields are put at log time, so a flag set after construction still counts, and a
        // second log call overwrites them.
        fields.put("flush_immediately", flushImmediately)
        Log.i(TAG, fields.toString())
    }

    private companion object {
        const val TAG = "DeviceConfigTelemetryLogger"
    }
}
