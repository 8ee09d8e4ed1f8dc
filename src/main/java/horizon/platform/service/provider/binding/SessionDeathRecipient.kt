/*
 * Handles the death of a session's remote binder by blocking on the IO dispatcher until the
 * provider has removed that session.
 */
package horizon.platform.service.provider.binding

import android.os.IBinder
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import horizon.platform.service.provider.binding.BasePlatformServiceProvider.SessionInfo

internal class SessionDeathRecipient(
  private val scope: BasePlatformServiceProvider,
  private val sessionInfo: SessionInfo,
) : IBinder.DeathRecipient {
  override fun binderDied() {
    try {
      runBlocking(Dispatchers.IO) {
        scope.removeSession(sessionInfo)
      }
    } catch (e: Exception) {
      Log.e(
          scope.TAG,
          "Failed to cleanup session",
          e,
      )
    }
  }
}
