// Stand-in for the VR shell (com.lorletix.vrshell, the device's system UI app): its launcher
// activity is listed with the package manager so that apps can be started through its launch
// intent. Started activities are read from Robolectric's records. Runs under Robolectric.
package horizon.platform.stubs

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import org.robolectric.Shadows.shadowOf

object VrShell {
    const val PACKAGE = "com.lorletix.vrshell"
    val HOME = ComponentName(PACKAGE, "$PACKAGE.HomeActivity")

    fun install(context: Context) {
        val packageManager = shadowOf(context.packageManager)
        packageManager.addActivityIfNotPresent(HOME)
        packageManager.addIntentFilterForActivity(HOME, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }
}
