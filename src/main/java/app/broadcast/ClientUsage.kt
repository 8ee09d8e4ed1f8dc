/*
 * A thin wrapper that turns missing config values into defaults: isEnabled gives false and
 * getString gives "".
 */
package app.broadcast

import android.content.Context
import java.util.concurrent.atomic.AtomicInteger

/**
 * A config client bound to one Context: answers flag and text lookups through
 * [DeviceConfigFetcher] (pushed values first, then the shipped settings file).
 */
class ClientUsage(context: Context) {
    /**
     * The fetcher gets a supplier. The application context is taken when the fetcher asks, with a
     * fall back to the given context if that is null.
     */
    private val fetcher = DeviceConfigFetcher { context.applicationContext ?: context }

    /** True only if the value for [key] is "true"; absent or other values give false. */
    fun isEnabled(key: String): Boolean = fetcher.getBoolean(key) ?: false

    /** The value for [key] as text; "" if no config set has it. */
    fun getString(key: String): String = fetcher.getString(key) ?: ""

    companion object {
        /**
         * Number of clients currently in the middle of reading config. A config push is written
         * while this is non-zero only in automation or emergency mode. Lookups here read an
         * immutable snapshot, so nothing in this app holds the count; it stays 0.
         */
        @JvmField
        val activeCount: AtomicInteger = AtomicInteger(0)
    }
}
