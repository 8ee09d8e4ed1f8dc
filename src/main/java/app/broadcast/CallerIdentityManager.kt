/*
 * Shared state for resolving caller identities: an application context, a slot for this process's
 * own identity and a counter that numbers new identities.
 */
package app.broadcast

import android.content.Context
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

/**
 * Holder of the caller identity cache. Callers create it once and publish it as [instance] under
 * [CallerIdentityLock].
 */
class CallerIdentityManager(context: Context) {
    /** The application context of the context given, so no service or activity is retained. */
    val context: Context = context.applicationContext ?: context

    /** This process's own identity, resolved once. */
    val cachedSelf = AtomicReference<CachedCallerIdentity?>(null)

    /** Numbers each identity created through this manager. */
    val sequence = AtomicInteger()

    /**
     * Volatile, so a manager published under the lock is seen fully built by threads that read it
     * without the lock.
     */
    companion object {
        @JvmStatic
        @Volatile
        var instance: CallerIdentityManager? = null
    }
}
