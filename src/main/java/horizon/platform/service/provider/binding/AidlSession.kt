/*
 * Serves the remote stop call for one session. It blocks the binder thread until the provider has
 * removed the session, then returns a Status with code 0, or logs the failure and returns the
 * provider's error Status.
 */
package horizon.platform.service.provider.binding

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import horizon.platform.service.aidl.IHzPlatformRemoteSession
import horizon.platform.service.provider.binding.BasePlatformServiceProvider.SessionInfo

internal class AidlSession(
  private val scope: BasePlatformServiceProvider,
  private val sessionInfo: SessionInfo,
) : IHzPlatformRemoteSession.Stub() {
  override fun stop(): horizon.platform.service.aidl.Status {
    return try {
      runBlocking(Dispatchers.IO) {
        scope.removeSession(sessionInfo)
      }
      horizon.platform.service.aidl.Status().apply {
        code = 0
      }
    } catch (e: Exception) {
      Log.e(
          scope.TAG,
          "Failed to process stop session",
          e,
      )
      scope.createAidlStatusWithError(e)
    }
  }
}
