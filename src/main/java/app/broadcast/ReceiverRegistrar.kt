/*
 * Registers a ReceiverGroup under its merged filter, open to other apps but limited to senders
 * that hold the sender permission.
 */
package app.broadcast

import android.content.Context

/**
 * Registers [ReceiverGroup]s at runtime. Other apps' broadcasts reach a group only from senders
 * holding [SENDER_PERMISSION], a signature|privileged permission of this app (the platform's
 * own apps, such as the store and the shell).
 */
object ReceiverRegistrar {
    const val SENDER_PERMISSION = "horizon.platform.providers.permission.SEND_PROVIDER_BROADCAST"

    @JvmStatic
    fun register(context: Context, receiver: ReceiverGroup) {
        // RECEIVER_EXPORTED lets other apps deliver at all, and the permission argument then
        // filters them. The null scheduler runs onReceive on the main thread.
        context.registerReceiver(receiver, receiver.intentFilter(), SENDER_PERMISSION, null, Context.RECEIVER_EXPORTED)
    }
}
