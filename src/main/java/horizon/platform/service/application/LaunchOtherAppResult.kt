/*
 * Decides how to launch another app by its ID, then performs the launch. getResult runs checks in
 * a fixed order: non-empty ID, digits-only ID when a config flag is on, the receiving-app
 * blocklist, and an entitlement-flag check on the target's launch info. It returns an Error at the
 * first failure. It then builds a social-launch JSON from the deeplink options. If the launch info
 * allows a direct launch, it starts the target through the shell package; otherwise it opens the
 * store detail page for the ID. Device config values are read on each call, so flag changes apply
 * to the next request.
 */
package horizon.platform.service.application

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Binder
import app.broadcast.AppLaunchInfoLookup
import app.broadcast.ClientUsage
import android.util.Log
import app.broadcast.PackageLists
import app.broadcast.ServiceLocator
import androidx.annotation.VisibleForTesting
import horizon.platform.service.application.transport.v1.ApplicationOptions
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class LaunchOtherAppResult(
    @JvmField val context: Context,
    @JvmField val deviceConfigClient: ClientUsage
) {

    /**
     * Launch a different app (target app) with an optional deep link param from the current calling
     * app.
     *
     * @param launchAppID app ID for the target app to be launched.
     * @param options Optional options for launching the app with a deep link param.
     * @return the result of the launch attempt.
     */
    @Throws(Exception::class)
    fun getResult(launchAppID: String, options: ApplicationOptions?): LaunchResult {

        // Validate that app ID is present
        if (launchAppID.isEmpty())
            // An empty ID is rejected before any config read or lookup.
            return LaunchResult.Error(
                ApplicationStatusCode.MISSING_LAUNCH_PARAMETERS.code,
                "Missing required parameters"
            )

        // Validate that app id is a number
        if (
            !APP_ID_REGEX.matches(launchAppID) &&
                deviceConfigClient.isEnabled("oculus_platform_sdk:oc_launchotherapp_validate_appid")
        ) {
            // Reached only when the validation flag is on and the ID is not all digits. matches
            // needs the whole string to match, so "123" passes while "12a" or "-5" fail. With the
            // flag off, any non-empty ID goes on to the blocklist.
            return LaunchResult.Error(
                ApplicationStatusCode.MISSING_LAUNCH_PARAMETERS.code,
                "Invalid app ID format"
            )
        }

        // Validate app ID against blocked apps list
        val blockedAppsList =
            deviceConfigClient.getString("oculus_platform_sdk:oc_launchotherapp_receivingapp_blocklist")!!
        // The blocklist is a comma-separated string of IDs. The !! throws if the config has no
        // value, and the caller turns that exception into a FAIL_TO_LAUNCH response.
        if (isAppBlocked(launchAppID, blockedAppsList)) {
            return LaunchResult.Error(
                ApplicationStatusCode.TARGET_APP_BLOCKED.code,
                "Launch app is on the receiving app blocklist"
            )
        }

        // Check if applab apps are allowed to be launched, for which we need
        // to look up the app's launch info.
        val appLaunchInfo = run {
            // The calling identity is cleared so the lookup runs as this process rather than as
            // the binder caller. It is restored in finally so it comes back even if the lookup
            // throws.
            val ident = Binder.clearCallingIdentity()
            try {
                AppLaunchInfoLookup.lookup(context, launchAppID)
            } finally {
                Binder.restoreCallingIdentity(ident)
            }
        }
        // Missing launch info or missing extras skip this check. Otherwise the target is refused
        // when bit value 2 is set in entitlementFlags and the allow flag is off.
        val extras2 = appLaunchInfo?.extras
        val appLabNotAllowed =
            extras2 != null &&
                (extras2.entitlementFlags and 2L) != 0L &&
                !deviceConfigClient.isEnabled("oculus_platform_sdk:oc_launchotherapp_allow_applab")
        if (appLabNotAllowed) {
            return LaunchResult.Error(
                ApplicationStatusCode.APPLAB_NOT_ALLOWED.code,
                "AppLab apps are not allowed to be launched with LaunchOtherApp"
            )
        }

        // Launch target app with or without deeplink param
        val socialArgs = JSONObject()
        // These keys are always written, with absent options becoming empty strings, so the
        // receiver gets the same fields whether or not options were given.
        socialArgs.put("type", "DEEPLINK")
        socialArgs.put("launch_source", "OTHER_APP")
        socialArgs.put("deeplink_message", options?.deeplinkMessage ?: "")
        socialArgs.put("destination_api_name", options?.destinationApiName ?: "")
        socialArgs.put("lobby_session_id", options?.lobbySessionId ?: "")
        socialArgs.put("match_session_id", options?.matchSessionId ?: "")

        val roomID: String? = options?.roomId
        // A room ID of "0" is treated like a missing one: "0" and null both produce room_id "",
        // while "42" is passed through.
        if (!roomID.isNullOrEmpty() && roomID != "0") {
            socialArgs.put("room_id", roomID)
        } else {
            socialArgs.put("room_id", "")
        }

        val skipUpdateCheck =
            deviceConfigClient.isEnabled("oculus_platform_sdk:oc_launchotherapp_skip_update_check")
        // Direct launch needs launch info whose launchType is DIRECT_LAUNCH, plus either the
        // skip-update-check flag on or a non-store launch. For example, a DIRECT_LAUNCH target
        // with isStoreLaunch true and the flag off goes to the store page instead.
        val useDirectLaunch =
            appLaunchInfo != null &&
                appLaunchInfo.launchType == AppLaunchInfoLookup.DIRECT_LAUNCH &&
                (skipUpdateCheck || !appLaunchInfo.isStoreLaunch)

        return if (appLaunchInfo != null && useDirectLaunch) {
            // The elvis return maps a null from launchViaShell, meaning no launch intent was
            // built, to an error distinct from a launch that was attempted but reported false.
            val actuallyLaunched =
                launchViaShell(appLaunchInfo.packageName, socialArgs.toString())
                    ?: return LaunchResult.Error(
                        ApplicationStatusCode.FAIL_TO_LAUNCH.code,
                        "Could not create launch intent for the target app $launchAppID"
                    )
            if (actuallyLaunched) {
                LaunchResult.Success("Successfully launched the target app $launchAppID")
            } else {
                LaunchResult.Error(
                    ApplicationStatusCode.FAIL_TO_LAUNCH.code,
                    "Failed to launch the target app $launchAppID"
                )
            }
        } else {
            // Launch the target app's store detail page
            launchToStore(launchAppID, socialArgs)
            // Success is reported once launchToStore returns; any exception it throws propagates
            // to the caller.
            LaunchResult.Success("Launched the store details page for the target app $launchAppID")
        }
    }

    /**
     * Launches the package through the VR shell. Returns null when no launch intent could be
     * built, otherwise whether the launch succeeded.
     */
    @VisibleForTesting
    private fun launchViaShell(
        packageName: String,
        deeplinkMessageForStore: String
    ): Boolean? {
        val parsed =
            try {
                // The non-empty branch wraps the given JSON under ovr_social_launch and takes
                // tracking_id as the launch ID when present. The other branch builds a minimal
                // deeplink object with no launch ID.
                if (deeplinkMessageForStore.isNotEmpty()) {
                    val socialArgs = JSONObject(deeplinkMessageForStore)
                    val intentCmd =
                        JSONObject()
                            .apply { put("ovr_social_launch", socialArgs) }
                            .toString()
                    val launchId =
                        if (socialArgs.has("tracking_id")) socialArgs.getString("tracking_id")
                        else null
                    Pair(intentCmd, launchId)
                } else {
                    val socialArgs = JSONObject()
                    socialArgs.put("type", "DEEPLINK")
                    socialArgs.put("launch_source", "OTHER_APP")
                    socialArgs.put("deeplink_message", "")
                    val intentCmd =
                        JSONObject()
                            .apply { put("ovr_social_launch", socialArgs) }
                            .toString()
                    Pair(intentCmd, null)
                }
            } catch (e: JSONException) {
                Log.w("DeeplinkTargetLaunchUtils", "Failed to parse arguments", e)
                // A parse failure returns null, which getResult reports as being unable to create
                // the launch intent.
                return null
            }

        val intentCmd = parsed.first
        val launchId = parsed.second

        val packageManager = context.packageManager
        if (packageManager == null) {
            Log.i("DeeplinkTargetLaunchUtils", "Could not get launch intent for $packageName")
            return null
        }

        val launchIntent: Intent? =
            packageManager.getLaunchIntentForPackage("com.lorletix.vrshell")
        if (launchIntent == null) {
            Log.i("DeeplinkTargetLaunchUtils", "Attempt to launch through Shell failed, unable to resolve launch intent!")
            Log.i("DeeplinkTargetLaunchUtils", "Could not get launch intent for $packageName")
            return null
        }

        launchIntent.action = "com.lorletix.vrshell.intent.action.LAUNCH"
        if (packageName == "com.lorletix.vrshell") {
            launchIntent.putExtra("intent_data", "com.lorletix.vrshell/com.lorletix.vrshell.HomeActivity")
        } else {
            launchIntent.data = Uri.parse("apk://$packageName")
        }

        if (launchId != null) {
            launchIntent.putExtra("launchId", launchId)
        }
        // The same command JSON is sent under both intent_cmd and uri.
        launchIntent.putExtra("intent_cmd", intentCmd)
        launchIntent.putExtra("skipDestinationUi", true)
        launchIntent.putExtra("uri", intentCmd)
        launchIntent.putExtra("skipLaunchChecks", false)

        val packageToLaunch: String? = launchIntent.`package`
        // Packages in PackageLists.systemPackages go through launchResolver and all others through
        // cachedResolver. The resolver's Boolean is returned as the launch outcome.
        return if (packageToLaunch in PackageLists.systemPackages) {
            ServiceLocator.get().launchResolver().launch(context, launchIntent)
        } else {
            ServiceLocator.get().cachedResolver().launch(context, launchIntent)
        }
    }

    @VisibleForTesting
    @Throws(UnsupportedEncodingException::class, JSONException::class)
    private fun launchToStore(launchAppID: String, socialArgs: JSONObject) {
        val entitlementPayload = JSONObject()
        entitlementPayload.put("ovr_social_launch", socialArgs)
        // URL-encoding as UTF-8 lets the JSON's braces, quotes and colons sit in the query string
        // of the store path /item/<id>?intent_cmd=....
        val encodedPayload = URLEncoder.encode(entitlementPayload.toString(), "UTF-8")
        val storeDeeplink = "/item/$launchAppID?intent_cmd=$encodedPayload"
        val storeIntent = Intent()
        storeIntent.setClassName("com.lorletix.store", "com.lorletix.store.StoreActivity")
        storeIntent.putExtra("uri", storeDeeplink)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that
        // is not an Activity.
        storeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        ServiceLocator.get().launchResolver().launch(context, storeIntent)
    }

    @VisibleForTesting
    private fun isAppBlocked(launchAppID: String, blockedAppsList: String): Boolean {
        // The split drops only trailing empty entries and does no trimming. With "111,222," the
        // list is [111, 222] and "222" is blocked, but a config entry " 222" would not match. An
        // empty config blocks nothing.
        val blockedApps =
            blockedAppsList.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        return listOf(*blockedApps).contains(launchAppID)
    }

    companion object {
        const val TAG = "LaunchOtherAppResult"
        /**
         * Used with matches, which requires the entire ID to be digits.
         */
        @JvmField val APP_ID_REGEX = Regex("[0-9]+")
    }
}
