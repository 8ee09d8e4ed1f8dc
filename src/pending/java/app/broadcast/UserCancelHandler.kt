/*
 * Adapts a plain function of an optional Throwable to CancellationCallback: cancel passes its
 * cause unchanged to handler.
 */
package app.broadcast

/** Handles user cancellation by invoking the provided handler callback. */
class UserCancelHandler(@JvmField val handler: Function1<Throwable?, Unit>) :
    CancellationCallback {
    override fun cancel(e: Throwable?) {
        handler.invoke(e)
    }

    override fun toString(): String =
        StringBuilder()
            .append("CancelHandler.UserSupplied[")
            .append(CommonUtils.describe(handler))
            .also { CommonUtils.appendIdentity(this, it) }
            .append(']')
            .toString()
}
