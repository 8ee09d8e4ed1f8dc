// Stand-in for the host's launch-info source (the device's app library, which tells how an app id
// is launched). It knows no app unless a run or test sets launch info with [AppLaunchInfoLookup.set].
package app.broadcast

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

object AppLaunchInfoLookup {
    /** [AppLaunchInfo.launchType] of an app started directly rather than through the store. */
    const val DIRECT_LAUNCH: Int = 1

    /** The app's entitlement flags; bit 2 marks an App Lab app. */
    class Extras(val entitlementFlags: Long)

    class AppLaunchInfo(
        val packageName: String,
        val launchType: Int,
        val isStoreLaunch: Boolean,
        val extras: Extras?,
    )

    private val infos = ConcurrentHashMap<String, AppLaunchInfo>()

    /** Launch info of [appId], or null when the host knows none. */
    @JvmStatic
    fun lookup(context: Context, appId: String): AppLaunchInfo? = infos[appId]

    /** Makes [appId] known with [info]. */
    @JvmStatic
    fun set(appId: String, info: AppLaunchInfo) {
        infos[appId] = info
    }
}
