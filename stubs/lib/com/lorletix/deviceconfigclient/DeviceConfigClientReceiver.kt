// Stand-in for com.lorletix.deviceconfigclient.DeviceConfigClientReceiver, the receiver base of
// the outside device-config client library, which is not available to this build. The handling
// of the config push itself lives in app.broadcast.GuardedBroadcastReceiver.handleReceived; this
// class only supplies the state and reporting hooks that code uses.
package com.lorletix.deviceconfigclient

import android.util.Log
import app.broadcast.GuardedBroadcastReceiver

/** Receiver for "oculus.intent.action.DC_SET_CLIENT_VALUES" config pushes. */
abstract class DeviceConfigClientReceiver : GuardedBroadcastReceiver() {
    /** Set once a push marked as coming from test automation has been seen; enables extra logs. */
    var inAutomation: Boolean = false

    /** Names the config this receiver feeds; only its toString() is used. */
    open val configRef: Any
        get() = "device_config"

    /** A push could not be handled; [msg] says why. */
    open fun reportFailure(msg: String) {
        Log.w(TAG, msg)
    }

    /** An exception was thrown while recording a push. */
    open fun reportException(e: Exception) {
        Log.e(TAG, "Exception while recording config push", e)
    }

    private companion object {
        const val TAG = "DeviceConfigClientReceiver"
    }
}
