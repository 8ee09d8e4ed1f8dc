/*
 * Lets one registered receiver serve several IntentReceivers. intentFilter() merges their actions
 * for registration, and handleReceived passes each arriving broadcast to every receiver whose
 * filters list its action.
 */
package app.broadcast

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * A runtime-registered receiver serving several [IntentReceiver]s: after the guarded checks, a
 * broadcast goes to each receiver one of whose filters matches its action.
 */
class ReceiverGroup(vararg receivers: IntentReceiver) : GuardedBroadcastReceiver() {
    /**
     * Copies the vararg array into a list; its order is the order receivers are called in.
     */
    private val receivers = receivers.toList()

    /** One filter with the actions of all the receivers' filters. */
    fun intentFilter(): IntentFilter =
        IntentFilter().apply {
            // Only actions are merged; categories and data parts of the filters are dropped.
            // distinct removes an action that two receivers share.
            receivers.flatMap { it.getIntentFilters() }.flatMap { it.actionsIterator().asSequence().toList() }
                .distinct().forEach { addAction(it) }
        }

    override fun handleReceived(context: Context, intent: Intent, receiver: ReceiverCallback) {
        // A broadcast without an action reaches no receiver.
        val action = intent.action ?: return
        // A receiver with two matching filters is still called once, because any stops at the
        // first match.
        receivers.filter { r -> r.getIntentFilters().any { it.matchAction(action) } }
            .forEach { it.onReceive(context, intent, receiver) }
    }
}
