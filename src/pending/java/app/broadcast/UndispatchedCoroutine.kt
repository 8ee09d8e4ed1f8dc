package app.broadcast

/**
 * This coroutine starts undispatched and keeps the thread context that has to be restored when it
 * completes.
 */
class UndispatchedCoroutine<T>(
    context: CoroutineScope,
    uCont: Continuation<in T>
) : ScopedCoroutine<T>(
    // mark the context as undispatched unless it already carries the marker
    if (context.get(UndispatchedMarker.INSTANCE) == null)
        context.plus(UndispatchedMarker.INSTANCE) else context,
    uCont
) {
    // thread context to restore once this coroutine completes
    val threadState = ThreadLocal<Pair<CoroutineScope, Any?>>()
    @Volatile
    var stateRecorded = false

    init {
        // without a dispatcher the thread context is captured here right away
        if (uCont.context.get(DispatchInterceptor.Key) !is DispatcherHolder) {
            // Updating and then restoring right away captures the previous value without leaving
            // the context changed.
            val prevValue = ThreadContextUtils.updateThreadContext(context, null)
            ThreadContextUtils.restoreThreadContext(context, prevValue)
            stateRecorded = true
            threadState.set(Pair(context, prevValue))
        }
    }

    /**
     * Returns false only when state was recorded but this thread holds none. Either way the
     * thread's entry is removed.
     */
    fun clearThreadContext(): Boolean {
        val nothingToRestore = stateRecorded && threadState.get() == null
        threadState.remove()
        return !nothingToRestore
    }
}
