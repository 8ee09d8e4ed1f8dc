/*
 * Holds one replaceable endpoint policy for the whole process, which endpoints consult before they
 * handle an intent.
 */
package app.broadcast

import android.content.Context
import android.content.Intent

/**
 * Process-wide endpoint policy consulted before a service binds or runs a command. The default
 * policy lets the call through; a bound provider still checks every transaction's caller.
 */
object SecurityGate {
    /** Decides whether an endpoint may handle an intent. */
    fun interface EndpointPolicy {
        /**
         * intent and reporter may be null; a result of true lets the endpoint go ahead.
         */
        fun check(context: Context, endpoint: Any, intent: Intent?, reporter: ErrorReporter?): Boolean
    }

    /**
     * A plain mutable field shared by the whole process, so set it before any endpoint begins
     * checking.
     */
    @JvmStatic
    var policy: EndpointPolicy = EndpointPolicy { _, _, _, _ -> true }

    /** Called by each endpoint before its check; the default policy keeps no per-endpoint state. */
    @JvmStatic
    fun register(endpoint: Any) {}
}
