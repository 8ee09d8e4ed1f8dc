/*
 * A receiver supplies its IntentFilter list, then gets onReceive with the context, the intent and
 * a ReceiverCallback.
 */
package app.broadcast

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/** One handler of a [ReceiverGroup]: the broadcasts it takes and what it does with one. */
interface IntentReceiver {
    fun getIntentFilters(): ArrayList<IntentFilter>

    fun onReceive(context: Context, intent: Intent, receiverCallback: ReceiverCallback)
}
