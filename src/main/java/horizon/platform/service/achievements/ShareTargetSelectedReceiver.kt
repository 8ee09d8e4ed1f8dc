/*
 * Turns a share-chooser callback broadcast into a telemetry event that records which app the user
 * picked for sharing an achievement. doReceive reads the achievement name, caller package, app id
 * and chosen component from the intent extras. Only when both the name and the component are
 * present does it pass the chosen package to logShareEvent. That method builds a JSON payload and
 * hands it to the platform event logger.
 */
package horizon.platform.service.achievements

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import app.broadcast.GuardedBroadcastReceiver
import androidx.annotation.VisibleForTesting
import dalmelio.supplement.hzplatformclientcore.telemetrylogger.HorizonPlatformEventWrapperLogger
import org.json.JSONObject

class ShareTargetSelectedReceiver : GuardedBroadcastReceiver() {

    private fun logShareEvent(
        context: Context,
        eventName: String,
        achievementName: String,
        packageName: String?,
        appId: String?,
        customFields: Map<String, String> = emptyMap()
    ) {
        // Logging failures are caught and written to logcat, so a telemetry error never escapes
        // doReceive.
        try {
            val logger = HorizonPlatformEventWrapperLogger()
            val logObj = JSONObject()
            // Only customFields go into the payload; the package, app id and event name are passed
            // to logEvent separately.
            customFields.forEach { (key, value) -> logObj.put(key, value) }
            logger.logEvent(logObj, packageName, appId, eventName)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to log $eventName", e)
        }
    }

    @VisibleForTesting
    override fun doReceive(context: Context, intent: Intent, pendingResult: PendingResult) {
        // Without the achievement name extra the broadcast is ignored and nothing is logged.
        intent.getStringExtra("psdk_achievement_name")?.let { title ->
            val packageName = intent.getStringExtra("psdk_package_name")
            val appId = intent.getStringExtra("psdk_app_id")
            // From API 33 the typed getParcelableExtra is used; older releases fall back to the
            // untyped call plus a safe cast, which gives null for a wrong type.
            val chosenComponent =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
                        as? ComponentName
                }
            chosenComponent?.let { selectedComponent ->
                val customFields = mapOf("chosen_app" to selectedComponent.packageName)
                logShareEvent(context, SHARE_CHANNEL_SELECTED, title, packageName, appId, customFields)
            }
        }
    }

    @VisibleForTesting
    companion object {
        const val ACTION: String = "com.lorletix.horizon.psdk.SHARE_TARGET_SELECTED"
        const val TAG = "ShareTargetSelectedReceiver"
        const val FEATURE_NAME = "achievements"
        const val SHARE_CHANNEL_SELECTED = "share_channel_selected"
    }
}
