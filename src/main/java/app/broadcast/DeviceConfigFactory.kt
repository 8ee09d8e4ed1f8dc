/*
 * Builds a new ClientUsage on every call, with no caching.
 */
package app.broadcast

import android.content.Context

object DeviceConfigFactory {
    /** The device-config client of the app. */
    @JvmStatic
    fun create(context: Context): ClientUsage = ClientUsage(context)
}
