/*
 * Each call builds a new HzPlatformLogDBHelper for the application ApplicationHolder returns, at
 * the version fixed at construction.
 */
package app.broadcast

/** Opens the log database of the running application. */
class HzPlatformLogDBHelperFactory(private val dbVersion: Int) : () -> HzPlatformLogDBHelper {
    override fun invoke(): HzPlatformLogDBHelper =
        HzPlatformLogDBHelper(ApplicationHolder.getApplication(), dbVersion)
}
