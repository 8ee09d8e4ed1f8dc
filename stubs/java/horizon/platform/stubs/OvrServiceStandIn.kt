// Stand-in for OVRService (com.lorletix.horizon/.service.OVRService, a device service): answers
// transaction 42 (set rich presence) through the bundle's ResultReceiver: RESULT_OK and the JSON
// kept per app id, or RESULT_CANCELED with the error code a test sets.
package horizon.platform.stubs

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.Parcel
import android.os.ResultReceiver
import com.android.internal.os.IResultReceiver
import com.lorletix.aidl.OVRServiceInterface
import java.util.concurrent.ConcurrentHashMap
import org.robolectric.Shadows.shadowOf

class OvrServiceStandIn : Binder() {
    /** The last rich presence JSON per app id. */
    val presenceByApp = ConcurrentHashMap<String, String>()
    @Volatile var errorCode = 0

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != 42) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(OVRServiceInterface.DESCRIPTOR)
        data.readInt()
        val bundle = Bundle.CREATOR.createFromParcel(data)
        bundle.classLoader = javaClass.classLoader
        @Suppress("DEPRECATION")
        val receiver = bundle.getParcelable<ResultReceiver>("receiver_tag")
        reply?.writeNoException()
        reply?.writeInt(0)
        if (errorCode == 0) {
            presenceByApp[bundle.getString("app_id") ?: ""] = bundle.getString("rich_presence_json") ?: ""
            reply(receiver, Activity.RESULT_OK, Bundle())
        } else {
            reply(receiver, Activity.RESULT_CANCELED, Bundle().apply {
                putString("result_key", "OVRService stand-in error")
                putInt("result_error_code_key", errorCode)
            })
        }
        return true
    }

    /**
     * Answers through the receiver's binder, as a remote service would: Robolectric's ResultReceiver
     * shadow runs send() on the unparcelled copy itself, which would never reach the sender.
     */
    private fun reply(receiver: ResultReceiver?, code: Int, data: Bundle) {
        val binder = receiver?.let { ResultReceiver::class.java.getDeclaredField("mReceiver").apply { isAccessible = true }.get(it) }
        (binder as? IResultReceiver)?.send(code, data) ?: receiver?.send(code, data)
    }

    fun install(context: Context) {
        val intent = Intent().setClassName(PACKAGE, CLASS)
        shadowOf(context.applicationContext as Application)
            .setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(PACKAGE, CLASS), this)
    }

    companion object {
        const val PACKAGE = "com.lorletix.horizon"
        const val CLASS = "com.lorletix.horizon.service.OVRService"
    }
}
