/*
 * A base receiver whose onReceive throws for a broadcast without an action and does nothing else,
 * so subclasses do the actual handling.
 */
package app.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Base of the app's secure receivers. Its check refuses a broadcast that names no action, which
 * no legitimate sender of these receivers does.
 */
abstract class ReceiverBase : BroadcastReceiver(), ReceiverCallback {
    override fun onReceive(context: Context, intent: Intent) {
        // isNullOrEmpty rejects both a missing action and an empty one.
        if (intent.action.isNullOrEmpty()) {
            throw SecurityException("Broadcast without an action")
        }
    }
}
