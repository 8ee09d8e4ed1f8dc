/*
 * An Awaitable that can also be resumed with an untyped value.
 */
package app.broadcast

interface Resumable<T> : Awaitable<T> {
    fun resume(value: Any?)
}
