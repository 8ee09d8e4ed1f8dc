/*
 * A Cancellable that is told when cancellation happens, with a cause that may be null.
 */
package app.broadcast

interface CancellationHandler : Cancellable {
    fun onCancellation(cause: Throwable?)
}
