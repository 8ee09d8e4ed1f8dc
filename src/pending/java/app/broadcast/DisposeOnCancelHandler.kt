/*
 * Disposes the wrapped handle whenever invoked, ignoring the cause.
 */
package app.broadcast

class DisposeOnCancelHandler(val handle: DisposableHandle) : CancelHandler {
    override fun invoke(cause: Throwable?) { handle.dispose() }
    override fun toString() = "DisposeOnCancel[$handle]"
}
