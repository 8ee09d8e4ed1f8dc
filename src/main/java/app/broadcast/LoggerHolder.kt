/*
 * One IntentLoggerDispatcher, built on first access and shared by every caller.
 */
package app.broadcast

/** Holds the process-wide endpoint logger. */
object LoggerHolder {
    @JvmStatic
    val sharedLogger: IntentLoggerDispatcher = IntentLoggerDispatcher()
}
