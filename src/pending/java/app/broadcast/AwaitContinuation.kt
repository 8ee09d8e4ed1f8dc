package app.broadcast

// Continuation used while awaiting the result of [job].
class AwaitContinuation<T>(
    delegate: Continuation<in T>,
    private val job: JobSupport
) : CancellableContinuationImpl<T>(delegate, 1)
