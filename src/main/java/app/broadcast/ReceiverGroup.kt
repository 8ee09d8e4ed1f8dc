package app.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** The Android receiver that hands each broadcast to its [IntentReceiver]. */
class ReceiverGroup(val receiver: IntentReceiver) : BroadcastReceiver(), ReceiverCallback {
    override fun onReceive(context: Context, intent: Intent) {
        receiver.onReceive(context, intent, this)
    }
}
