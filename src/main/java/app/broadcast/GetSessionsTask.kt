/*
 * Wraps one getInstallerInfo call in AppManagerClient's start and error logging, which share one
 * call id.
 */
package app.broadcast

import com.meta.libraries.appmanager.aidl.InstallerInfo

/** Asks the app manager for its installer state (the install sessions); null if the call fails. */
class GetSessionsTask : () -> InstallerInfo? {
    override fun invoke(): InstallerInfo? {
        val callId = Preconditions.newCallId()
        AppManagerClient.logStart("getInstallerInfo", callId)
        return try {
            AppManagerClient.appManager.getInstallerInfo()
        } catch (e: Throwable) {
            AppManagerClient.logError(callId, e)
            null
        }
    }
}
