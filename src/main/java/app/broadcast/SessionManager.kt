package app.broadcast

import android.util.Log

import com.facebook.ultralight.Inject

import horizon.platform.service.provider.binding.Status

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** The download-update sessions of each package and the app id each package opened them under. */
interface SessionManager {
    val sessionsByPackage: MutableMap<String, CopyOnWriteArrayList<SessionKey>>
    val sessionInfos: MutableMap<SessionKey, SessionInfo>
    val appIdToPackageNameMap: MutableMap<String, String>

    fun stopSession(sessionKey: SessionKey): Status
}

class SessionManagerImpl @Inject constructor() : SessionManager {

    constructor(i: Int) : this()

    /**
     * The registry holds one process-wide instance, so every lookup shares this session state.
     */
    // Active sessions keyed by package name
    override val sessionsByPackage: MutableMap<String, CopyOnWriteArrayList<SessionKey>> = ConcurrentHashMap()

    // Session infos keyed by SessionKey
    override val sessionInfos: MutableMap<SessionKey, SessionInfo> = ConcurrentHashMap()

    val sessionTags: MutableMap<String, String> = ConcurrentHashMap()

    override val appIdToPackageNameMap: MutableMap<String, String> = ConcurrentHashMap()

    override fun stopSession(sessionKey: SessionKey): Status {
        return try {
            // Removing the info first makes stopping idempotent. An unknown or already-stopped key
            // returns Success, and when two stops run at once, only one gets the info and edits
            // the package list.
            val sessionInfo = sessionInfos.remove(sessionKey)
            if (sessionInfo == null) {
                return Status.Success()
            }

            val packageName = sessionInfo.packageName
            sessionsByPackage[packageName]?.remove(sessionKey)

            Status.Success()
        } catch (e: Exception) {
            Log.e("SessionManagerImpl", "Failed to stop session: $sessionKey", e)
            Status.Error(500, "Internal error stopping session", emptyMap())
        }
    }

}
