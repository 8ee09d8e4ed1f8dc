package app.broadcast

// Completion node that holds the continuation waiting on a job.
class AwaitNode<T>(
    continuation: CancellableContinuationImpl<in T>
) : JobNode(0) {
    /**
     * Cast to CancellableContinuationImpl<T> so that the job's result can be handed over as T.
     */
    @Suppress("UNCHECKED_CAST")
    private val continuation = continuation as CancellableContinuationImpl<T>
}
