/*
 * A Service base class with static helpers that log two session delivery failures: a dead client
 * callback binder, and a RemoteException raised while reaching the client. Both helpers only write
 * to the log under one tag.
 */
package app.broadcast

import android.app.Service
import android.os.RemoteException
import android.util.Log
import horizon.platform.service.provider.binding.BasePlatformServiceProvider

/** Service base whose companion logs session delivery failures. */
abstract class SessionLogger : Service() {
    companion object {
        private const val TAG = "SessionLogger"

        @JvmStatic
        fun logBinderDead(info: BasePlatformServiceProvider.SessionInfo) {
            Log.w(TAG, "Callback binder is dead for session ${info.key}; cleaning up")
        }

        @JvmStatic
        fun logRemoteFailure(info: BasePlatformServiceProvider.SessionInfo, e: RemoteException) {
            // Logged at error level with the exception attached, so the stack trace is recorded.
            Log.e(TAG, "Failed to reach the client of session ${info.key}", e)
        }
    }
}
