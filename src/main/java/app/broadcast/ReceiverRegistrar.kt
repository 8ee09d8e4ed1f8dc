package app.broadcast

import android.content.Context

/** Registers a receiver group for each of its filters; the broadcasts come from other apps. */
object ReceiverRegistrar {
    @JvmStatic
    fun register(context: Context, group: ReceiverGroup) {
        for (filter in group.receiver.getIntentFilters()) {
            context.registerReceiver(group, filter, Context.RECEIVER_EXPORTED)
        }
    }
}
