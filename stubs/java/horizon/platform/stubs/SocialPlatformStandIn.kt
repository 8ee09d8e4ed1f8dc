// Stand-in for the social platform app (com.lorletix.socialplatform): its panel activities
// (SocialAndroidBackPanelActivity, TravelInviteActivity) are listed so starts resolve (Robolectric
// records them), and their results are the broadcasts it sends back: the invite result, the
// rejoin result and the error-dialog dismissal, each naming the platform_request_id of the panel.
package horizon.platform.stubs

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.broadcast.ReceiverRegistrar
import org.robolectric.Shadows.shadowOf

object SocialPlatformStandIn {
    const val PACKAGE = "com.lorletix.socialplatform"
    const val BACK_PANEL = "com.lorletix.panelapp.socialandroidbackpanel.SocialAndroidBackPanelActivity"
    const val TRAVEL_INVITE = "com.lorletix.common.travel.activity.TravelInviteActivity"
    const val INVITATIONS_RESULT = "com.lorletix.session_invitations_result"
    const val REJOIN_RESULT = "com.lorletix.multiplayer_rejoin_result"
    const val ERROR_DIALOG_DISMISS = "com.lorletix.multiplayer_error_dialog_dismiss"

    fun install(context: Context) {
        val pm = shadowOf(context.packageManager)
        pm.addActivityIfNotPresent(ComponentName(PACKAGE, BACK_PANEL))
        pm.addActivityIfNotPresent(ComponentName(PACKAGE, TRAVEL_INVITE))
    }

    /** The platform_request_id of the last panel started, read from its uri extra; null if none. */
    fun lastPanelRequestId(context: Context): Long? {
        val intent = shadowOf(context.applicationContext as android.app.Application).peekNextStartedActivity() ?: return null
        return Uri.parse(intent.getStringExtra("uri") ?: return null).getQueryParameter("platform_request_id")?.toLong()
    }

    /** Sends a result broadcast: [action] with the request id and [extras] ("key=true|false|text"). */
    fun sendResult(context: Context, action: String, requestId: Long, extras: Map<String, String>) {
        val intent = Intent(action).putExtra("platform_request_id", requestId)
        extras.forEach { (k, v) ->
            when (v) {
                "true", "false" -> intent.putExtra(k, v.toBoolean())
                else -> intent.putExtra(k, v)
            }
        }
        // Sent as the social platform app, which holds the permission the app's receivers require.
        PlatformRuntime(context).sendBroadcastFrom(PACKAGE, intent, ReceiverRegistrar.SENDER_PERMISSION)
    }
}
