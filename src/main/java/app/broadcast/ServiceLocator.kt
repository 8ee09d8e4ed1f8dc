package app.broadcast

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.util.Log

/** Starts other apps' components for the providers. */
class ServiceLocator private constructor() {
    private val resolver = LaunchResolver()

    fun launchResolver(): LaunchResolver = resolver

    /** The resolver for launches of packages that are not system packages. */
    fun cachedResolver(): LaunchResolver = resolver

    /** Starts components, reporting a refused start as null. */
    class LaunchResolver {
        fun startService(context: Context, intent: Intent): ComponentName? =
            try {
                context.startService(intent)
            } catch (e: RuntimeException) {
                Log.w("LaunchResolver", "Could not start ${intent.component}", e)
                null
            }

        /** Starts the activity [intent] names; false when no installed activity answers it. */
        fun tryLaunch(context: Context, intent: Intent): Boolean {
            if (intent.resolveActivity(context.packageManager) == null) return false
            context.startActivity(intent)
            return true
        }

        /** Starts the activity [intent] names; false when the start is refused. */
        fun launch(context: Context, intent: Intent): Boolean =
            try {
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                true
            } catch (e: RuntimeException) {
                Log.w("LaunchResolver", "Could not start ${intent.component ?: intent.data}", e)
                false
            }
    }

    companion object {
        private val INSTANCE = ServiceLocator()

        @JvmStatic
        fun get(): ServiceLocator = INSTANCE
    }
}
