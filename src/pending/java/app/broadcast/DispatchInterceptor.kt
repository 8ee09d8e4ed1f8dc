package app.broadcast

/**
 * Context element that intercepts continuations; it is looked up with [Key].
 */
public interface DispatchInterceptor : TypeVariable {
    /**
     * Key is the shared InterceptorKey instance used for context lookups.
     */
    companion object {
        @JvmField
        val Key: InterceptorKey = InterceptorKey.INSTANCE
    }
}
