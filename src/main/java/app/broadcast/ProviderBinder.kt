/*
 * Wraps a provider's binder so that every call except the descriptor query runs the caller check
 * before it is forwarded.
 */
package app.broadcast

import android.content.Context
import android.os.Binder
import android.os.IBinder
import android.os.Parcel

/**
 * The binder a provider hands out: every incoming transaction first runs the identity check, which
 * throws SecurityException for an untrusted caller, then goes to the provider's own binder.
 */
class ProviderBinder(
    private val context: Context,
    private val delegate: IBinder,
    private val identityCheck: () -> Unit,
) : Binder() {
    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        // INTERFACE_TRANSACTION only asks for the descriptor, so it skips the check. Every other
        // code, including an unknown one, runs the check first.
        if (code != INTERFACE_TRANSACTION) {
            identityCheck()
        }
        // Reached only when the check returned, so a throwing check keeps the call from ever
        // reaching the delegate.
        return delegate.transact(code, data, reply, flags)
    }

    override fun getInterfaceDescriptor(): String? = delegate.interfaceDescriptor
}
