/*
 * Reporting comes in two forms. Instances report tagged failures through their implementation. The
 * companion's static methods log under one fixed tag and prefix each line with the caller's
 * package name.
 */
package app.broadcast

import android.content.Context
import android.util.Log

/**
 * Reports failures. Instances (see [DefaultErrorReporter]) report tagged failures for one
 * component; the companion holds the device-config client's process-wide reporting.
 */
interface ErrorReporter {
    /** Reports a failure described by [msg], with [t] giving the stack. */
    fun report(tag: String, msg: String, t: Throwable)

    /**
     * Static, context-based reporting that needs no ErrorReporter instance.
     */
    companion object {
        // Both companion methods use this tag, so all of their lines can be filtered together.
        private const val TAG = "DeviceConfigClient"

        /** Device-config telemetry events are sampled 1 in this many. */
        const val sampleRate: Int = 100

        /** Reports an exception caught while handling config in [context]'s package. */
        @JvmStatic
        fun report(context: Context, e: Throwable) {
            Log.e(TAG, "${context.packageName}: device config error", e)
        }

        /**
         * Records one handled service-side config push: its id (-1 if unknown), start time and
         * duration in ms, whether its payload parsed, whether it was an emergency or automation
         * push, the automation test-execution id, and the name of the config it fed.
         */
        @JvmStatic
        fun recordServicePush(
            context: Context,
            pushId: Long,
            start: Long,
            duration: Long,
            parsed: Boolean,
            emergency: Boolean,
            automation: Boolean,
            uuid: String?,
            configRef: String,
        ) {
            // Logged at info level rather than error. A null uuid prints as the text "null"
            // through the string template.
            Log.i(
                TAG,
                "${context.packageName}: service push id=$pushId start=$start durationMs=$duration " +
                    "parsed=$parsed emergency=$emergency automation=$automation " +
                    "testExecution=$uuid config=$configRef",
            )
        }
    }
}

/**
 * Reporter that writes each report to android.util.Log at error level. [flags] holds reporter
 * options; 0, the only value used, means plain logging.
 */
class DefaultErrorReporter(private val flags: Int) : ErrorReporter {
    /**
     * Writes msg with t's stack trace under the caller's tag.
     */
    override fun report(tag: String, msg: String, t: Throwable) {
        Log.e(tag, msg, t)
    }
}
