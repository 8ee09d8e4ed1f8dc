/*
 * When invoked, removes the held session info from its provider, suspending until removeSession
 * returns.
 */
package horizon.platform.service.provider.binding

import kotlinx.coroutines.CoroutineScope

class NotifySessionOpenedCoroutine(
    val provider: BasePlatformServiceProvider,
    val info: BasePlatformServiceProvider.SessionInfo,
) {
    suspend fun invoke(scope: CoroutineScope) {
        provider.removeSession(info)
    }
}
