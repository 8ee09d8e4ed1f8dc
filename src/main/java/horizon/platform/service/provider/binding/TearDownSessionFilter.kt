/*
 * Predicate over session-registry entries that selects the entries owned by the requesting app. As
 * a side effect, it records each selected entry in removedSessionRegistryEntries.
 */
package horizon.platform.service.provider.binding

import app.broadcast.RequestContext
import horizon.platform.service.provider.binding.BasePlatformServiceProvider.SessionInfo
import horizon.platform.service.provider.binding.BasePlatformServiceProvider.SessionKey

internal class TearDownSessionFilter(
  private val requestContext: RequestContext,
  private val removedSessionRegistryEntries:
      MutableList<MutableMap.MutableEntry<SessionKey, SessionInfo>>,
) : Function1<MutableMap.MutableEntry<SessionKey, SessionInfo>, Boolean> {
  override fun invoke(sessionInfo: MutableMap.MutableEntry<SessionKey, SessionInfo>) =
      if (sessionInfo.key.appUid == requestContext.uid) {
        removedSessionRegistryEntries.add(sessionInfo)
        true
      } else false
}
