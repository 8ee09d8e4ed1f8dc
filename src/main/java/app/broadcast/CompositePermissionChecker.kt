/*
 * Combines two IntentPermissionChecker instances with a short-circuit AND, so after the first
 * refuses, the second is never asked and reports nothing.
 */
package app.broadcast

import android.content.Context
import android.content.Intent

/** Allows an intent only when both checkers allow it. */
class CompositePermissionChecker(
    private val first: IntentPermissionChecker,
    private val second: IntentPermissionChecker,
) : IntentPermissionChecker {
    override fun allows(context: Context, service: Any, intent: Intent?, reporter: ErrorReporter): Boolean =
        first.allows(context, service, intent, reporter) && second.allows(context, service, intent, reporter)
}
