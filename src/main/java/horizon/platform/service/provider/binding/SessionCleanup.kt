/*
 * Suspend callable that cleans up one session-registry entry by passing its SessionInfo to the
 * provider. The entry's key and the scope argument are not used.
 */
package horizon.platform.service.provider.binding

import kotlinx.coroutines.CoroutineScope
import horizon.platform.service.provider.binding.BasePlatformServiceProvider.SessionInfo
import horizon.platform.service.provider.binding.BasePlatformServiceProvider.SessionKey

internal class SessionCleanup(
  private val scope: BasePlatformServiceProvider,
  private val entry: MutableMap.MutableEntry<SessionKey, SessionInfo>,
) {
  suspend operator fun invoke(coroutineScope: CoroutineScope) {
    return scope.handleSessionCleanup(entry.value)
  }
}
