/*
 * Thin wrappers over android.util.Log that log at once. Two of them format their message first,
 * and all of them pass the caller's tag through unchanged.
 */
package app.broadcast

import android.util.Log
import java.util.Locale

/** Logging for config and notification code; everything goes to android.util.Log. */
object ConfigLogger {
    /** Debug line built with String.format([fmt], [args]) in Locale.US. */
    @JvmStatic
    fun logFormatted(tag: String, fmt: String, vararg args: Any?) {
        // Locale.US keeps number formatting fixed whatever the device locale: "%.2f" of 1.5 gives
        // "1.50", never "1,50".
        Log.d(tag, String.format(Locale.US, fmt, *args))
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    /** Error with its cause; note the order: throwable before message. */
    @JvmStatic
    fun error(tag: String, e: Throwable, msg: String) {
        // Log.e takes the message before the throwable, so the two arguments trade places on the
        // way through.
        Log.e(tag, msg, e)
    }

    /** Error line built with String.format([fmt], [arg]) in Locale.US, with its cause. */
    @JvmStatic
    fun logFormatError(tag: String, fmt: String, arg: Any?, e: Throwable) {
        Log.e(tag, String.format(Locale.US, fmt, arg), e)
    }
}
