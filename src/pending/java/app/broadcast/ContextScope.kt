package app.broadcast

/**
 * Every call returns the context given at construction, unchanged.
 */
class ContextScope(val coroutineContext: ScopeContext) : ContextProvider {
    override fun getContext(): ScopeContext = coroutineContext

    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
