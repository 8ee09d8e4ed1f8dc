/*
 * A process-wide holder. The volatile field makes a value set on one thread visible to readers on
 * other threads, and getApplication throws IllegalStateException until a value is set.
 */
package app.broadcast

import android.app.Application

/** Holds the process's Application, set by ProviderApplication and by each provider's doCreate. */
object ApplicationHolder {
    @Volatile private var application: Application? = null

    @JvmStatic
    fun setApplication(app: Application) {
        application = app
    }

    @JvmStatic
    fun getApplication(): Application =
        application ?: throw IllegalStateException("Application not set")
}
