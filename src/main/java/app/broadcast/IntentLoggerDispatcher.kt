/*
 * Formats an endpoint decision into one info line under the IntentLogger tag; both methods are
 * open, so a subclass can send the lines elsewhere.
 */
package app.broadcast

import android.content.Intent
import android.util.Log

/** Logs the allow/deny decisions of exported endpoints. */
open class IntentLoggerDispatcher {
    open fun logEvent(endpoint: String, subEndpoint: String?, decision: String, intent: Intent?) {
        logEventWithReason(endpoint, subEndpoint, decision, intent, null)
    }

    open fun logEventWithReason(
        endpoint: String,
        subEndpoint: String?,
        decision: String,
        intent: Intent?,
        reason: String?
    ) {
        val where = if (subEndpoint == null) endpoint else "$endpoint#$subEndpoint"
        // Example: endpoint "Svc", sub-endpoint "start", decision "deny" and reason "perm" give
        // "deny Svc#start action=<action> reason=perm"; a null intent prints action=null, and a
        // null reason leaves the suffix out.
        Log.i("IntentLogger", "$decision $where action=${intent?.action}" + (reason?.let { " reason=$it" } ?: ""))
    }
}
