package app.broadcast

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

/** Starts other apps' components for the providers. */
class ServiceLocator private constructor() {
    private val resolver = LaunchResolver()

    fun launchResolver(): LaunchResolver = resolver

    /** Starts components, reporting a refused start as null. */
    class LaunchResolver {
        fun startService(context: Context, intent: Intent): ComponentName? =
            try {
                context.startService(intent)
            } catch (e: RuntimeException) {
                Log.w("LaunchResolver", "Could not start ${intent.component}", e)
                null
            }

        /** Starts an activity of another app; false when it cannot be started. */
        fun tryStart(context: Context, intent: Intent): Boolean =
            try {
                context.startActivity(intent)
                true
            } catch (e: RuntimeException) {
                Log.w("LaunchResolver", "Could not start ${intent.component}", e)
                false
            }
    }

    companion object {
        private val INSTANCE = ServiceLocator()

        @JvmStatic
        fun get(): ServiceLocator = INSTANCE
    }
}
