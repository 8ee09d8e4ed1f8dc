/*
 * A Java-callable wrapper over Kotlin's lazy with an explicit thread-safety mode.
 */
package app.broadcast

/** Lazy values created with a given thread-safety mode. */
object LazyFactory {
    @JvmStatic
    fun <T> create(mode: LazyThreadSafetyMode, initializer: () -> T): Lazy<T> = lazy(mode, initializer)
}
