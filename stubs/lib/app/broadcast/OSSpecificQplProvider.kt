// Stand-in for the platform's QPL provider (an outside library): hands out the logcat QplLogger.
package app.broadcast

object OSSpecificQplProvider {
    private val logger = QplLogger()

    fun get(): QplLogger = logger
}
