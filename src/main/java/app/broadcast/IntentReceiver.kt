package app.broadcast

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** A broadcast handler: the filters it listens on and what it does with a matching intent. */
interface IntentReceiver {
    fun getIntentFilters(): ArrayList<IntentFilter>

    fun onReceive(context: Context, intent: Intent, receiverCallback: ReceiverCallback)
}
