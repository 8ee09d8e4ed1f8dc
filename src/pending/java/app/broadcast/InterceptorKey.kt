/*
 * Key used to look up the dispatch interceptor in a context; the Int constructor ignores its
 * argument.
 */
package app.broadcast

class InterceptorKey() : ContinuationScopeKeyType<DispatchInterceptor> {
    @Suppress("UNUSED_PARAMETER")
    constructor(marker: Int) : this()

    companion object {
        @JvmField
        val INSTANCE = InterceptorKey(0)
    }
}
