/*
 * Removes the held session info from its provider, suspending until removeSession finishes.
 */
package horizon.platform.service.provider.binding

import kotlinx.coroutines.CoroutineScope

class NotifyClientCoroutine(
    val provider: BasePlatformServiceProvider,
    val info: BasePlatformServiceProvider.SessionInfo,
) {
    suspend fun invoke(scope: CoroutineScope) {
        provider.removeSession(info)
    }
}
