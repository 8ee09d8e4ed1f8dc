package app.broadcast

import android.content.Context
import android.content.Intent
import java.util.Collections
import java.util.WeakHashMap

/**
 * Process-wide endpoint policy consulted before a service binds or runs a command. The default
 * policy lets the call through; a bound provider still checks every transaction's caller.
 */
object SecurityGate {
    /** Decides whether an endpoint may handle an intent. */
    fun interface EndpointPolicy {
        fun check(context: Context, endpoint: Any, intent: Intent?, reporter: ErrorReporter?): Boolean
    }

    @JvmStatic
    var policy: EndpointPolicy = EndpointPolicy { _, _, _, _ -> true }

    private val endpoints: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    /** Records a live endpoint. */
    @JvmStatic
    fun register(endpoint: Any) {
        synchronized(endpoints) { endpoints.add(endpoint) }
    }
}
