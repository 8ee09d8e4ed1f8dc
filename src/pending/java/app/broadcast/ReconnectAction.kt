/*
 * A one-argument callback that ignores its argument and calls AppManagerClient.connect with the
 * stored context and listener.
 */
package app.broadcast

import android.content.Context

class ReconnectAction(
    private val context: Context,
    private val connectionListener: ContinuationConnectionListener
) : Function1<Any?, Unit> {
    override fun invoke(value: Any?) {
        AppManagerClient.connect(context, connectionListener)
    }
}
