/*
 * With a single method, a lambda can serve as the check; a true result lets the service act on the
 * intent.
 */
package app.broadcast

import android.content.Context
import android.content.Intent

/** Decides whether a service may act on an incoming intent. */
fun interface IntentPermissionChecker {
    fun allows(context: Context, service: Any, intent: Intent?, reporter: ErrorReporter): Boolean
}
