// Stand-in for the Horizon (Home) client library's service locator, which finds the Horizon
// service and its per-app content info (the content package and its language). The lookup goes
// to the host set in [HorizonServiceLocator.host]: the test side's app-manager stand-in installs
// itself there and answers the language pack last set for the app. Without a host the service is
// unavailable (null).
package app.broadcast

import android.content.Context

object HorizonServiceLocator {
    class ContentPackage(val language: String?)

    class HorizonServiceInfo(val contentPackage: ContentPackage?)

    /** Answers the content language of an app id. */
    @Volatile
    @JvmStatic
    var host: ((appId: String) -> String?)? = null

    @JvmStatic
    fun find(context: Context, appId: String): HorizonServiceInfo? =
        host?.let { lookup -> HorizonServiceInfo(ContentPackage(lookup(appId))) }
}
