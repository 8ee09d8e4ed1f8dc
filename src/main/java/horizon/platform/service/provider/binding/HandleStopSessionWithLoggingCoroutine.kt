/*
 * Stops a session through the provider inside a QPL join, treating a null status from
 * handleStopSession as Status.Success.
 */
package horizon.platform.service.provider.binding

import app.broadcast.QplEventJoin

class HandleStopSessionWithLoggingCoroutine(
    val provider: BasePlatformServiceProvider,
    val appUId: Long,
    val sessionId: Long,
) {
    suspend fun invoke(join: QplEventJoin<BaseProviderQplEvents>): Status {
        return provider.handleStopSession(appUId, sessionId) ?: Status.Success()
    }
}
