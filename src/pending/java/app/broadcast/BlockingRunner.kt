/*
 * Runs a coroutine to completion on the calling thread and blocks that thread until it finishes.
 * joinBlocking picks the thread's event loop, builds the coroutine context and starts the block.
 * It then repeats a cycle: process one event, stop if the job is no longer incomplete, otherwise
 * park for the delay the loop returned. At the end it unwraps the final state and rethrows the
 * cause of a failure.
 */
package app.broadcast

import java.util.concurrent.locks.LockSupport

object BlockingRunner {
    /**
     * Runs [block] in a new coroutine and parks the current thread until that coroutine
     * has completed. Without a dispatcher in [context] the thread's own event loop is used.
     */
    @JvmStatic
    @Throws(InterruptedException::class)
    fun <T> joinBlocking(
        context: CoroutineScope,
        block: BlockFunction<in ContextProvider, in Continuation<in T>, out Any?>
    ): T {
        var blockContext = context
        val currentThread = Thread.currentThread()
        val interceptorKey = DispatchInterceptor.Key
        val eventLoop: EventLoop?
        val scope: ContextProvider
        // With no interceptor in the context, the thread's event loop is added to the context and
        // drives the coroutine from the loop below.
        if (blockContext.get(interceptorKey) == null) {
            eventLoop = ThreadLocalEventLoop.getEventLoop()
            scope = GlobalContext.INSTANCE
            blockContext = blockContext.plus(eventLoop)
        } else {
            // With an interceptor already present, only an existing loop is looked up; it may be
            // null, and then the thread just parks.
            eventLoop = ThreadLocalEventLoop.localEventLoop.get()
            scope = GlobalContext.INSTANCE
        }
        val combined = CoroutineHelpers.plus(scope.context, blockContext)
        val defaultDispatcher = DispatcherDefaults.DEFAULT
        // The default dispatcher is added only when no interceptor ended up in the combined
        // context.
        val coroutineContext =
            if (combined !== defaultDispatcher && combined.get(interceptorKey) == null) combined.plus(defaultDispatcher) else combined
        val coroutine = BlockingCoroutine<T>(coroutineContext, currentThread, eventLoop)
        CoroutineStarter.start(block, coroutine, coroutine)
        val loop = coroutine.eventLoop
        if (loop != null) {
            // The use count is raised for the whole wait and lowered again in the finally block,
            // even on interruption or failure.
            loop.useCount += 1L
            loop.isShared = true
        }
        try {
            while (true) {
                // An interrupt cancels the coroutine with the same InterruptedException that is
                // then thrown.
                if (Thread.interrupted()) throw InterruptedException().also { JobSupport.cancelCoroutine(coroutine, it) }
                // With no loop, parking has no time limit and lasts until the thread is unparked
                // or interrupted.
                val parkNanos = loop?.processNextEvent() ?: Long.MAX_VALUE
                // processing an event may complete the coroutine, so check before parking
                if (JobSupport.stateUpdater.get(coroutine) !is Incomplete) break
                LockSupport.parkNanos(coroutine, parkNanos)
            }
        } finally {
            loop?.decrementUseCount(false)
        }
        // now return result
        val state = Type.special(JobSupport.stateUpdater.get(coroutine))
        (state as? FailureValue)?.let { throw it.cause }
        @Suppress("UNCHECKED_CAST")
        return state as T
    }
}
