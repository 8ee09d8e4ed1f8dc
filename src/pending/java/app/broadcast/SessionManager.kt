package app.broadcast

import android.util.Log

import com.facebook.ultralight.Inject

import horizon.platform.service.provider.binding.Status

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class SessionManagerImpl @Inject constructor() {

    constructor(i: Int) : this()

    /**
     * These maps live in the companion, so every instance shares the same session state.
     */
    companion object {
        // Active sessions keyed by package name
        val sessionsByPackage: MutableMap<String, CopyOnWriteArrayList<SessionKey>> = ConcurrentHashMap()

        // Session infos keyed by SessionKey
        val sessionInfos: MutableMap<SessionKey, SessionInfo> = ConcurrentHashMap()

        val sessionTags: MutableMap<String, String> = ConcurrentHashMap()
    }

    fun stopSession(sessionKey: SessionKey): Status {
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
            Status.Error(500, "Internal error stopping session", emptyParams())
        }
    }

}
