/*
 * Holds one result that callers can await. await returns at once when the state is already final.
 * Otherwise it suspends on a cancellable continuation registered as a completion node, and
 * complete advances the state through makeCompleting.
 */
package app.broadcast

class DeferredImpl<T> : JobSupport(), Resumable<T> {

    override fun await(continuation: Continuation<in T>): Any? {
        // fast path: already complete, so return the result right away
        val state = JobSupport.stateUpdater.get(this)
        if (state !is Incomplete) {
            if (state is FailureValue) throw state.cause
            return Type.special(state)
        }
        // slow path: suspend until the job completes
        val awaitContinuation: CancellableContinuationImpl<T> =
            AwaitContinuation(InterceptionHelpers.intercepted(continuation), this)
        awaitContinuation.initCancellability()
        val handle = JobHandlers.invokeOnCompletion(this, true, AwaitNode(awaitContinuation))
        // Cancelling the waiter disposes its completion registration, so the node no longer waits
        // on this job.
        CancellationHelpers.invokeOnCancellation(awaitContinuation, DisposeOnCancelHandler(handle))
        return awaitContinuation.getResult()
    }

    override fun complete(value: Any?) {
        var state: Any?
        do {
            state = JobSupport.makeCompleting(JobSupport.stateUpdater.get(this), value, this)
            // Already completing, or waiting for children: return without running afterCompletion;
            // only a retry loops again.
            if (state === Type.COMPLETING_ALREADY || state === Type.COMPLETING_WAITING) return
        } while (state === Type.COMPLETING_RETRY)
        afterCompletion(state)
    }
}
