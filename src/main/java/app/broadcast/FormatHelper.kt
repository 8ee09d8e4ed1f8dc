/*
 * Small string joiners and wrappers over Log.e and Log.w; logException builds its tag from the
 * class's simple name.
 */
package app.broadcast

import android.util.Log
import horizon.platform.service.provider.binding.Response

/** Message formatting and logging helpers. */
object FormatHelper {
    /**
     * For example, wrap("id", '[', ']') gives "[id]".
     */
    @JvmStatic
    fun wrap(text: String, open: Char, close: Char): String = "$open$text$close"

    /**
     * For example, ("a", "b", ':') gives "a:b".
     */
    @JvmStatic
    fun formatWithSeparator(first: String, second: String, separator: Char): String = "$first$separator$second"

    /** For example ("Unsupported version ", " for unlock", 3) gives "Unsupported version 3 for unlock". */
    @JvmStatic
    fun formatWithIndex(prefix: String, feature: String?, version: Int): String = "$prefix$version${feature ?: ""}"

    /**
     * A null value is appended as the text "null": ("Missing ", null) logs "Missing null".
     */
    @JvmStatic
    fun logError(prefix: String, value: String?, tag: String, e: Throwable?) {
        Log.e(tag, prefix + value, e)
    }

    @JvmStatic
    fun logError(prefix: String, tag: String, e: Throwable?) {
        Log.e(tag, prefix, e)
    }

    @JvmStatic
    fun logWarning(prefix: String, value: String?, tag: String) {
        // A warning carries no throwable, so no stack trace is logged.
        Log.w(tag, prefix + value)
    }

    /** For example ("Failed to delete asset ", 7) gives "Failed to delete asset 7". */
    @JvmStatic
    fun messageWithId(prefix: String, id: Long): String = prefix + id

    /** The error [code] with [prefix] and the exception's message. */
    @JvmStatic
    fun errorResponse(prefix: String, e: Throwable, code: Int): Response.Error = Response.Error(code, prefix + e.message)

    // Group presence: failure logging.
    @JvmStatic
    fun logFailure(message: String, tag: String, e: Throwable?) {
        Log.e(tag, message, e)
    }

    @JvmStatic
    fun logException(cls: Class<*>, message: String, e: Throwable?) {
        // A class named Foo logs under the tag "PresenceAPK(Foo)". An anonymous class has an empty
        // simple name, which gives "PresenceAPK()".
        Log.e(concat3("PresenceAPK(", cls.simpleName, ")"), message, e)
    }

    @JvmStatic
    fun concat3(a: String, b: String, c: String): String = a + b + c
}
