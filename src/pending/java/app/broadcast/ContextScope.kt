/*
 * Hands the given scope out unchanged as its context; toString labels it CoroutineScope.
 */
package app.broadcast

class ContextScope(val coroutineContext: CoroutineScope) : ContextProvider {
    override val context: CoroutineScope
        get() = coroutineContext

    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
