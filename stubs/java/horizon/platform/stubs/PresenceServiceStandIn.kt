// Stand-in for the presence service (com.lorletix.presence/.services.presence.PresenceService, a
// device service): answers setRichPresenceWithResult from what it was sent (the JSON is kept per
// app id; the result code is 0 unless a test sets one) and reports its API available to every
// status listener that registers.
package horizon.platform.stubs

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.lorletix.presence.IApiStatusListener
import com.lorletix.presence.presencestate.SetRichPresenceResult
import com.lorletix.presence.stable.IPresenceServiceApi
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.Shadows.shadowOf

class PresenceServiceStandIn : IPresenceServiceApi.Stub() {
    /** The last rich presence JSON per app id. */
    val presenceByApp = ConcurrentHashMap<Long, String>()
    @Volatile var resultCode = 0

    private val manager = IPresenceServiceApi.IRichPresenceManager { appId, json ->
        if (resultCode == 0) presenceByApp[appId] = json
        SetRichPresenceResult(resultCode).also { if (resultCode != 0) it.message = "presence stand-in error $resultCode" }
    }

    override fun getRichPresenceManager(): IPresenceServiceApi.IRichPresenceManager = manager

    override fun setApiStatusListener(listener: IApiStatusListener) = listener.onApiStatusChanged(true)

    override fun unsetApiStatusListener(listener: IApiStatusListener) {}

    fun install(context: Context) {
        val intent = Intent(ACTION).setClassName(PACKAGE, CLASS)
        shadowOf(context.applicationContext as Application)
            .setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(PACKAGE, CLASS), this)
    }

    companion object {
        const val PACKAGE = "com.lorletix.presence"
        const val CLASS = "com.lorletix.presence.services.presence.PresenceService"
        const val ACTION = "com.lorletix.presence.StablePresenceService"
    }
}
