/*
 * A stateless checker whose allows gives true for any context, service and intent, a null intent
 * included, and never uses the reporter.
 */
package app.broadcast

/** The default checker: every intent is allowed. */
object AllowAllPermissionChecker : IntentPermissionChecker {
    override fun allows(
        context: android.content.Context,
        service: Any,
        intent: android.content.Intent?,
        reporter: ErrorReporter
    ): Boolean = true
}
