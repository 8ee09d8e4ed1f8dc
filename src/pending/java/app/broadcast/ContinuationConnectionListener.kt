/*
 * Passes service connection callbacks on to a pending continuation. On connect or disconnect it
 * resumes the continuation with a freshly supplied value, but only while its state is still a
 * Cancellable. It then calls AppManagerClient.connect again with itself. Bind failures are
 * ignored, and a resume that throws IllegalStateException is only logged.
 */
package app.broadcast

import android.content.Context
import android.util.Log

class ContinuationConnectionListener(
    private val context: Context,
    private val valueProvider: () -> Any?,
    private val continuation: PendingContinuation<Any?>
) : ServiceConnectionListener {

    private fun resumeContinuation(value: Any?) {
        // Only resume while the continuation is still pending.
        if (PendingContinuation.stateUpdater.get(continuation) is Cancellable) {
            try {
                continuation.resumeWith(value)
            } catch (exception: IllegalStateException) {
                Log.w("AppManagerClient", "Failed to resume continuation. Ex: $exception", exception)
            }
        }
    }

    override fun onServiceConnected() {
        resumeContinuation(valueProvider.invoke())
        AppManagerClient.connect(context, this)
    }

    override fun onServiceConnectionFailed(exception: Exception) = Unit

    override fun onServiceDisconnected(name: String) {
        resumeContinuation(valueProvider.invoke())
        AppManagerClient.connect(context, this)
    }
}
